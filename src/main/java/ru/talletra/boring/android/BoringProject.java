package ru.talletra.boring.android;

import android.support.annotation.Nullable;

import ru.talletra.boring.core.BoringObjects;

/**
 * A drill log with its project data: name, description, the saved viewport and the two locks.
 */
public interface BoringProject extends BoringObjects {
    /**
     * Locks every drawing item against dragging.
     */
    CanvasLock getCanvasLock();

    /**
     * Locks only the surface points against dragging.
     */
    CanvasLock getSurfaceCanvasLock();

    @Nullable
    String getDescription();

    String getProjectName();

    /**
     * True while the project has not been saved under a name.
     */
    boolean isNewProject();

    @Nullable
    ViewportPosition getViewportPosition();

    void setViewportPosition(ViewportPosition viewportPosition);

    interface Holder {
        BoringProject getBoringProject();
    }

    /**
     * Viewport offset in pixels and scale in pixels per metre.
     */
    final class ViewportPosition {
        public final float px;
        public final float py;
        public final float scale;

        public ViewportPosition(float px, float py, float scale) {
            this.px = px;
            this.py = py;
            this.scale = scale;
        }
    }
}
