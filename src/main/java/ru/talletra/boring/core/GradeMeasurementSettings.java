/*
 * Holds how grades are measured: a unit type and a precision factor from which the digits after
 * the dot are derived; Holder supplies such settings.
 */
package ru.talletra.boring.core;

public interface GradeMeasurementSettings {

	public int getDigitsAfterDot();

	public GradeValueType getGradeValueType();

	public int getPrecisionKoef();

	public static interface Holder {
		public GradeMeasurementSettings getGradeMeasurementSettings();
	}

	public static class SimpleValue implements GradeMeasurementSettings {

		private final GradeValueType gradeValueType;

		private final int precisionKoef;

		public SimpleValue(GradeValueType gradeValueType, int precisionKoef) {
			this.gradeValueType = gradeValueType;
			this.precisionKoef = precisionKoef;
		}

		@Override
		public int getDigitsAfterDot() {
			// Counts divisions by 10 while the rest is at least 10, so 100 gives 2 and 1 or 5 give
			// 0.
			int calcDigits = 0;
			int rest = precisionKoef;
			while (rest >= 10) {
				calcDigits++;
				rest /= 10;
			}
			return calcDigits;
		}

		@Override
		public GradeValueType getGradeValueType() {
			return gradeValueType;
		}

		@Override
		public int getPrecisionKoef() {
			return precisionKoef;
		}

	}

}
