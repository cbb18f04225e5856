/*
 * Contract for anything that can report a rectangular bounding area.
 */
package ru.talletra.boring.Drawing;

public interface Bounding {

	RectF	getBounds();
}
