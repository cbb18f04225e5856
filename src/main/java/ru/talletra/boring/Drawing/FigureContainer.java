/*
 * Groups child Interactive items into one composite that is itself an Interactive, so visiting,
 * hit testing and bounds recurse through the tree. A disabled container hides itself and all of
 * its children; a disabled child is skipped on its own. The container draws and drags nothing
 * itself.
 */
package ru.talletra.boring.Drawing;

import android.graphics.Canvas;

import java.util.Collection;

public class FigureContainer<T extends Collection<Interactive>> extends InteractiveAbs {
    protected final T items;

    public FigureContainer(T items) {
        this.items = items;
    }

    @Override
    public void drag(Point p) {

    }

    @Override
    public void draw(Canvas canvas, Viewport vp) {

    }

    @Override
    public void forEach(InteractiveCaller caller) {
        // Visits this container first, then each enabled child, which recurses into nested
        // containers.
        if (isEnable()) {
            super.forEach(caller);
            for (final Interactive i : items)
                if (i.isEnable())
                    i.forEach(caller);
        }
    }

    @Override
    public RectF getBounds() {
        // Starts null so that the first enabled child with bounds is copied rather than unioned
        // with an empty rectangle at the origin; it stays null when no enabled child reports
        // bounds.
        Rect bounds = null;
        for (Interactive i : items) {
            if (!i.isEnable())
                continue;

            RectF b = i.getBounds();
            if (b != null) {
                if (bounds == null)
                    bounds = new Rect(b);
                else
                    bounds.union(b);
            }
        }
        return bounds;
    }

    @Override
    public PointF getDragPoint() {
        return null;
    }

    @Override
    public Interactive getInteractive(Point p, Viewport vp, int minPriority) {
        if (!isEnable())
            return null;

        Interactive cur = super.getInteractive(p, vp, minPriority);
        Interactive i;
        if (cur != null)
            minPriority = cur.getPriority() + 1;
        // Each hit raises minPriority above its own priority, so a later child replaces it only
        // with a strictly higher one: hits at 2, 2 and 5 keep the first 2, then take 5.
        for (final Interactive pI : items) {
            if (!pI.isEnable())
                continue;
            i = pI.getInteractive(p, vp, minPriority);
            if (i != null) {
                cur = i;
                minPriority = cur.getPriority() + 1;
            }
        }
        return cur;
    }

    @Override
    public boolean pointIn(Point p, Viewport vp) {
        return false;
    }

}
