/*
 * Handles one pointer's gesture: down once, drags while moving, then up.
 */
package ru.talletra.boring.Drawing;

public interface TouchAgent {
    void down(Point point);

    void drag(Point point, Viewport viewport);

    void up();
}
