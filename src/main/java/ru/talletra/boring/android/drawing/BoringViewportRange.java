/*
 * Keeps a viewport within a region's bounds plus a margin: requestUpdateVisibleRect copies both
 * rectangles, widens the bounds with addFreeSpace, limits the view's width, shifts the view back
 * inside and returns the corrected view. It returns null when the region or the viewport has no
 * rectangle, or when no change is needed.
 */
package ru.talletra.boring.android.drawing;

import ru.talletra.boring.Drawing.InteractiveAbs;
import ru.talletra.boring.Drawing.Rect;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.Viewport;

/*
* Управление пределами границ видимой области.
* */
public class BoringViewportRange implements Viewport.UpdateVisibleRectStrategy {

    /**
     * Minimum ratio of allowed height to visible height, and also the fallback margin height for a
     * zero-height view.
     */
    private static final int VISIBLE_BORDER = 2;
    private final InteractiveAbs region;

    public BoringViewportRange(InteractiveAbs region) {
        this.region = region;
    }

    // расширяет допустимую область с запасом относительно видимой
    private void addFreeSpace(Rect boundingRange, Rect visibleRect) {
        // Example: a view 10 by 6 inside bounds 20 wide gives width 10, so x1 becomes -2, x2 grows
        // by 5, and y1 and y2 move out by 3.
        float width = Math.min(visibleRect.width(), boundingRange.width());
        float height = Math.min(visibleRect.height(), boundingRange.height());

        if (width == 0) width = 10;
        if (height == 0) height = VISIBLE_BORDER;

        boundingRange.x1 = 0 - width / 5;
        boundingRange.x2 += width / 2;
        boundingRange.y1 -= height / 2;
        boundingRange.y2 += height / 2;
    }

    @Override
    public RectF requestUpdateVisibleRect(Viewport viewport) {
        RectF rectF = region.getBounds();

        if (rectF == null)
            return null;

        Rect boundingRange = new Rect(rectF);

        if (viewport.getViewportRect() == null)
            return null;

        Rect visibleRect = new Rect(viewport.getViewportRect());
        addFreeSpace(boundingRange, visibleRect);
        boolean correct = false;

        if (visibleRect.width() > 0.5) {
            if (visibleRect.width() > boundingRange.width()) {
                visibleRect.setWidthProportionate(boundingRange.width());
                correct = true;
            }
        } else {
            visibleRect.setWidthProportionate(0.5f);
            correct = true;
        }

        // For example, a view height of 4 against a bounding height of 5 raises the bounding
        // height to 8.
        if (boundingRange.height() < visibleRect.height() * VISIBLE_BORDER) {
            boundingRange.setHeight(visibleRect.height() * VISIBLE_BORDER);
        }
        float dx = 0, dy = 0;
        // When both edges of an axis stick out, the max-edge shift wins because it is assigned
        // last.
        if (visibleRect.minX() < boundingRange.minX()) {
            dx = boundingRange.minX() - visibleRect.minX();
        }
        if (visibleRect.maxX() > boundingRange.maxX()) {
            dx = boundingRange.maxX() - visibleRect.maxX();
        }
        if (visibleRect.minY() < boundingRange.minY()) {
            dy = boundingRange.minY() - visibleRect.minY();
        }
        if (visibleRect.maxY() > boundingRange.maxY()) {
            dy = boundingRange.maxY() - visibleRect.maxY();
        }

        if (dx != 0 || dy != 0) {
            visibleRect.offset(dx, dy);
            correct = true;
        }
        if (correct)
            return visibleRect;
        return null;

    }
}
