/*
 * Shifts the scene along x and trims whatever is left of zero.
 */
package ru.talletra.boring.core;

import ru.talletra.boring.core.exceptions.BoringException;

public interface MoveInputPointI {
	void move(double deltaX) throws BoringException;

	void removeBelowZero() throws BoringException;
}
