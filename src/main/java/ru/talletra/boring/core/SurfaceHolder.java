/*
 * Gives access to a Surface held by the implementer.
 */
package ru.talletra.boring.core;

public interface SurfaceHolder {
	Surface getSurface();
}
