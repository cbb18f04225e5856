/*
 * Point with settable coordinates and a grade that can be set or cleared.
 */
package ru.talletra.boring.core;

public interface PointGradeAccess extends PointGrade, PointAccess {

	public abstract void clearGrade();

	public abstract void setGrade(double grade);

}
