/*
 * Rounds grades in degrees: a percent grade is converted to degrees, rounded to steps of
 * 1/precision and converted back to percent.
 */
package ru.talletra.boring.core;

final class RoundMethodDegree extends RoundGradeAbs {
	public RoundMethodDegree(int precision) {
		super(precision);
	}

	@Override
	public final GradeValueType getType() {
		return GradeValueType.DEGREE;
	}

	@Override
	public final double roundGrade(double grade) {
		final double deggrade = GradeMath.percentToDegree(grade);
		final int scale = precision;
		// Example with precision 10: 1.234 degrees becomes round(12.34) = 12, then 12 / 10 = 1.2
		// degrees.
		final double rounding = Math.round(scale * deggrade);
		final double rounded = rounding / scale;
		return GradeMath.degreeToPercent(rounded);
	}

	@Override
	public final double roundGrade(double gradeStart, double gradeEnd) {
		// The change from start to end is turned into a bend, which is rounded in degrees the same
		// way and then turned back into an end grade from the start grade.
		final double bendGrade = GradeMath.changeGradeToBend(gradeStart, gradeEnd);
		final double degbendgrade = GradeMath.percentToDegree(bendGrade);
		final int scale = precision;
		final double roundedGrade = Math.round(scale * degbendgrade) / (double) scale;
		final double resultBend = GradeMath.degreeToPercent(roundedGrade);
		return GradeMath.bendToChangeGrade(gradeStart, resultBend);
	}
}
