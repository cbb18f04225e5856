/*
 * Point that may carry a grade; isSetGrade tells whether it does.
 */
package ru.talletra.boring.core;

public interface PointGrade extends Point {

	public abstract double getGrade();

	public abstract double getX();

	public abstract double getY();

	public abstract boolean isSetGrade();
}
