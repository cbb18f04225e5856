/*
 * Draws a scene's items through a viewport in a fixed order each frame. The static drawables go
 * first. Next, each InteractiveAbs that an item's forEach hands to the caller is drawn straight
 * away if its priority is 0. The rest are drawn afterwards, layer by layer in ascending priority,
 * so higher priorities end up on top. The deferred layers are rebuilt for each draw and emptied
 * after it. The cached bounds are dropped on every draw so getBounds recomputes them.
 */
package ru.talletra.boring.Drawing;

import android.graphics.Canvas;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

public class Scene extends Figure {
    private LinkedList<Interactive> staticDraws = new LinkedList<>();
    private Layers layers = new Layers();
    private RectF bounds = null;

    private class DrawCaller implements InteractiveCaller {
        Canvas canvas;
        Viewport viewport;

        /**
         * Any non-zero priority, negative too, is deferred; the TreeMap orders negative layers
         * before positive ones, yet all of them are drawn after the priority-0 pass.
         */
        public void call(InteractiveAbs interactiveAbs) {
            if (interactiveAbs.getPriority() == 0) {
                interactiveAbs.draw(this.canvas, this.viewport);
            } else {
                Scene.this.layers.add(interactiveAbs);
            }
        }
    }

    private class Layers {
        /**
         * Keyed by priority; within a layer, items keep the order they were visited in.
         */
        private TreeMap<Integer, LinkedList<Interactive>> items;

        private Layers() {
            this.items = new TreeMap<>();
        }

        public void add(Interactive interactive) {
            LinkedList<Interactive> layer = this.items.get(interactive.getPriority());
            if (layer == null) {
                layer = new LinkedList<>();
                this.items.put(interactive.getPriority(), layer);
            }
            layer.add(interactive);
        }

        public void clear() {
            this.items.clear();
        }

        public void draw(Canvas canvas, Viewport viewport) {
            for (Map.Entry<Integer, LinkedList<Interactive>> entry : this.items.entrySet()) {
                LinkedList<Interactive> value = entry.getValue();
                if (value != null) {
                    Iterator<Interactive> it = value.iterator();
                    while (it.hasNext()) {
                        it.next().draw(canvas, viewport);
                    }
                }
            }
        }
    }

    public void add(Interactive dr) {
        this.items.add(dr);
    }

    public void addStatic(Interactive dr) {
        this.staticDraws.add(dr);
    }

    public void draw(Canvas c, Viewport viewport) {
        DrawCaller dc = new DrawCaller();
        dc.canvas = c;
        dc.viewport = viewport;
        Iterator<Interactive> it = this.staticDraws.iterator();
        while (it.hasNext()) {
            it.next().draw(c, viewport);
        }
        it = this.items.iterator();
        while (it.hasNext()) {
            it.next().forEach(dc);
        }
        this.layers.draw(c, viewport);
        this.layers.clear();
        if (this.bounds != null) {
            this.bounds = null;
        }
    }

    /**
     * Computed lazily from the superclass and kept until the next draw clears it, so bounds asked
     * for between frames are computed once.
     */
    public RectF getBounds() {
        if (this.bounds == null) {
            this.bounds = super.getBounds();
        }
        return this.bounds;
    }

    /**
     * Returns the scene's own collection, so changes made through it add or remove scene items
     * directly.
     */
    public Collection<Interactive> getItems() {
        return this.items;
    }

    public void remove(Interactive dr) {
        this.items.remove(dr);
    }

    /**
     * Deferred layers need no clearing here because draw already empties them after each frame.
     */
    public void removeAll() {
        this.staticDraws.clear();
        this.items.clear();
    }
}
