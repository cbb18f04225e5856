/*
 * Rounds a single grade, or a grade change given by its start and end; Holder supplies a rounder.
 */
package ru.talletra.boring.core;

public interface RoundGrade {

	public int getDigitsAfterDot();

	public double roundGrade(double value);

	public double roundGrade(double startGrade, double endGrade);

	static interface Holder {
		public RoundGrade getRoundGrade();
	}
}
