/*
 * Scene whose hit test wraps any interactive it finds in an InteractiveLockWrapper, sharing the
 * single locker given at construction.
 */
package ru.talletra.boring.android.drawing;

import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.Scene;
import ru.talletra.boring.Drawing.Viewport;

public class DrawingScene extends Scene {
    private final InteractiveLockWrapper.Locker locker;

    public DrawingScene(InteractiveLockWrapper.Locker locker) {
        this.locker = locker;
    }

    @Override
    public Interactive getInteractive(Point touchPoint, Viewport viewport, int minPriority) {
        // The search and the priority filter stay in the base scene; a miss still returns null.
        Interactive interactive = super.getInteractive(touchPoint, viewport, minPriority);

        if(interactive != null) {
            return new InteractiveLockWrapper(interactive, locker);
        } else {
            return null;
        }
    }
}
