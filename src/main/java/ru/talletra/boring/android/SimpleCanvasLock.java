package ru.talletra.boring.android;

/**
 * A plain locked flag; readers check it again when they need it.
 */
public class SimpleCanvasLock implements CanvasLock {
    private boolean locked = false;

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }
}
