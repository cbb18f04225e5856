/*
 * Rounds grades on a percent scale.
 */
package ru.talletra.boring.core;

final class RoundMethodPercent extends RoundGradeAbs {
	public RoundMethodPercent(int precision) {
		super(precision);
	}

	@Override
	public final GradeValueType getType() {
		return GradeValueType.PERCENT;
	}

	@Override
	public final double roundGrade(double value) {
		// Rounds to steps of 1/(precision*100): with precision 10, 0.01234 gives round(12.34) =
		// 12, then 12/1000 = 0.012.
		return Math.round(precision * value * 100) / (double) (precision * 100);
	}

	/**
	 * The start grade is ignored; only the end grade is rounded.
	 */
	@Override
	public final double roundGrade(double gradeStart, double gradeEnd) {
		return roundGrade(gradeEnd);
	}
}
