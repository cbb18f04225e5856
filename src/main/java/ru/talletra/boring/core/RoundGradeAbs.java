/*
 * Base for grade rounders: stores the precision factor and derives the digits after the dot from
 * it.
 */
package ru.talletra.boring.core;

abstract class RoundGradeAbs implements RoundGrade {

	protected int precision;

	public RoundGradeAbs(int precision) {
		this.precision = precision;
	}

	@Override
	public int getDigitsAfterDot() {
		// Divides by 10 while the rest is at least 10, so precision 100 gives 2 digits.
		int calcDigits = 0;
		int rest = precision;
		while (rest >= 10) {
			calcDigits++;
			rest /= 10;
		}
		return calcDigits;
	}

	public int getPrecision() {
		return precision;
	}

	public abstract GradeValueType getType();

}
