/*
 * Read-only point with x and y; Holder supplies one.
 */
package ru.talletra.boring.core;

public interface Point {

	public double getX();

	public double getY();

	public static interface Holder {
		public Point get();
	}
}
