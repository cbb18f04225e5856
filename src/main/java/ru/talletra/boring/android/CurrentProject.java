package ru.talletra.boring.android;

import android.support.annotation.Nullable;

import ru.talletra.boring.core.BoringManager;

/**
 * The project the app works on. Its objects notify their listeners, and loading another project
 * reloads the same objects and locks, so the table and the drawing stay subscribed.
 */
public class CurrentProject extends BoringManager implements BoringProject {
    /**
     * Name, description, viewport and locks; the lock objects stay the same for the whole run.
     */
    private final BoringProjectFactory data = new BoringProjectFactory();

    public void assign(BoringProject source) {
        super.assign(source);
        data.setProjectName(source.getProjectName());
        data.setDescription(source.getDescription());
        data.setViewportPosition(source.getViewportPosition());
        data.getCanvasLock().setLocked(source.getCanvasLock().isLocked());
        data.getSurfaceCanvasLock().setLocked(source.getSurfaceCanvasLock().isLocked());
    }

    @Override
    public CanvasLock getCanvasLock() {
        return data.getCanvasLock();
    }

    @Override
    public CanvasLock getSurfaceCanvasLock() {
        return data.getSurfaceCanvasLock();
    }

    @Nullable
    @Override
    public String getDescription() {
        return data.getDescription();
    }

    public void setDescription(@Nullable String description) {
        data.setDescription(description);
    }

    @Override
    public String getProjectName() {
        return data.getProjectName();
    }

    public void setProjectName(@Nullable String projectName) {
        data.setProjectName(projectName);
    }

    @Override
    public boolean isNewProject() {
        return data.isNewProject();
    }

    @Nullable
    @Override
    public ViewportPosition getViewportPosition() {
        return data.getViewportPosition();
    }

    @Override
    public void setViewportPosition(ViewportPosition viewportPosition) {
        data.setViewportPosition(viewportPosition);
    }
}
