/*
 * Lets a caller lock or unlock the canvas and ask whether it is locked.
 */
package ru.talletra.boring.android;

public interface CanvasLock {
    public void setLocked(boolean locked);
    public boolean isLocked();
}
