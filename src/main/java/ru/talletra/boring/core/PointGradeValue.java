/*
 * Mutable point with an optional grade: a flag records whether the grade counts, and clearGrade
 * only drops that flag.
 */
package ru.talletra.boring.core;

import java.util.Locale;

public final class PointGradeValue extends PointValue implements PointGradeAccess {

	/**
	 * While false, toString prints only x and y, yet getGrade still returns the last stored
	 * number.
	 */
	private boolean useGrade;

	private double grade;

	public PointGradeValue(double x, double y) {
		super(x, y);
		useGrade = false;
	}

	public PointGradeValue(double x, double y, double grade) {
		super(x, y);
		this.grade = grade;
		useGrade = true;
	}

	public PointGradeValue(PointGrade p) {
		super(p.getX(), p.getY());
		// A source without a grade leaves the grade unset rather than copying its number.
		if (p.isSetGrade()) {
			grade = p.getGrade();
			useGrade = true;
		} else {
			useGrade = false;
		}
	}

	@Override
	public void clearGrade() {
		useGrade = false;
	}

	public double getGrade() {
		return grade;
	}

	@Override
	public final boolean isSetGrade() {
		return useGrade;
	}

	@Override
	public void setGrade(double grade) {
		this.grade = grade;
		useGrade = true;
	}

	@Override
	public String toString() {
		if (isSetGrade()) {
			// Locale.US keeps a dot as the decimal separator whatever the default locale is.
			return String.format(Locale.US, "(%f, %f, %f)", x, y, grade);
		} else {
			return String.format(Locale.US, "(%f, %f)", x, y);
		}
	}
}
