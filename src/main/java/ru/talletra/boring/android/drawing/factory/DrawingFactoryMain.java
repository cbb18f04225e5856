/*
 * Main-screen factory that differs from DrawingFactoryDef only in its surface layer, which is
 * wrapped with the project's surface canvas lock.
 */
package ru.talletra.boring.android.drawing.factory;

import android.content.Context;

import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.CanvasLock;
import ru.talletra.boring.android.drawing.ContextFigure;
import ru.talletra.boring.android.drawing.DrawingSurfaceLocker;
import ru.talletra.boring.core.BoringObjects;

public class DrawingFactoryMain extends DrawingFactoryDef {

    public DrawingFactoryMain(Context context, ContextFigure contextFigure, BoringObjects bo) {
        super(context, contextFigure, bo);
    }

    @Override
    public Interactive createSurface() {
        // The context must implement BoringProject.Holder, or this cast throws ClassCastException.
        // The lock comes from that holder's project.
        CanvasLock canvasLock = ((BoringProject.Holder) context).getBoringProject().getSurfaceCanvasLock();
        return new DrawingSurfaceLocker(bo.getSurface(), canvasLock, bo.getBars(), createSurfaceDrawParams());
    }
}
