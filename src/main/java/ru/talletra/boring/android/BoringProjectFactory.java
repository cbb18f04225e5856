package ru.talletra.boring.android;

import android.support.annotation.Nullable;

import ru.talletra.boring.core.BoringManager;

/**
 * Builds a project step by step, as the project reader fills it; the factory itself is then the
 * loaded project.
 */
public class BoringProjectFactory extends BoringManager.Factory implements BoringProject {
    private final CanvasLock canvasLock = new SimpleCanvasLock();
    private final CanvasLock surfaceCanvasLock = new SimpleCanvasLock();
    private String projectName = null;
    private String description = null;
    private ViewportPosition viewportPosition = null;

    @Override
    public CanvasLock getCanvasLock() {
        return canvasLock;
    }

    @Override
    public CanvasLock getSurfaceCanvasLock() {
        return surfaceCanvasLock;
    }

    @Nullable
    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Override
    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(@Nullable String projectName) {
        this.projectName = projectName;
    }

    @Override
    public boolean isNewProject() {
        return projectName == null;
    }

    @Nullable
    @Override
    public ViewportPosition getViewportPosition() {
        return viewportPosition;
    }

    @Override
    public void setViewportPosition(ViewportPosition viewportPosition) {
        this.viewportPosition = viewportPosition;
    }
}
