/*
 * Holds number-format settings for grades. The decimal symbols are fixed from the locale at
 * construction. The digits after the dot are read from the holder on every call, so later changes
 * there take effect. One three-valued GradeMeasureType is mapped onto two separate answers: the
 * change method and the unit.
 */
package ru.talletra.boring.android.formats;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import ru.talletra.boring.core.GradeMeasurementSettings;

public class BFSettingsGrade implements BoringFormatsGrade.Settings {
	private final GradeMeasurementSettings.Holder gradeMeasurementSettingsHolder;

	public enum GradeMeasureType {MEASURE_GRADE_CHANGE, MEASURE_GRADE_BEND, MEASURE_DEGREE}

	private final DecimalFormatSymbols symbols;
	private GradeMeasureType gradeMeasureType = GradeMeasureType.MEASURE_GRADE_CHANGE;

	public BFSettingsGrade(Locale locale, GradeMeasurementSettings.Holder gradeMeasurementSettingsHolder) {
		symbols = new DecimalFormatSymbols(locale);
		this.gradeMeasurementSettingsHolder = gradeMeasurementSettingsHolder;
	}


	@Override
	public DecimalFormatSymbols getFormatSymbols() {
		return symbols;
	}

	@Override
	public GRADE_CHANGE_METHOD getGradeChangeMethod() {
		// Only MEASURE_GRADE_CHANGE gives GRADE_CHANGE; MEASURE_GRADE_BEND and MEASURE_DEGREE both
		// report BEND.
		return gradeMeasureType == GradeMeasureType.MEASURE_GRADE_CHANGE ? GRADE_CHANGE_METHOD.GRADE_CHANGE : GRADE_CHANGE_METHOD.BEND;
	}

	@Override
	public int getGradeDigitsAfterDot() {
		return gradeMeasurementSettingsHolder.getGradeMeasurementSettings().getDigitsAfterDot();
	}

	@Override
	public GRADE_MEASURE getGradeMeasure() {
		// Only MEASURE_DEGREE gives DEGREE; the other two types report PERCENT.
		return gradeMeasureType == GradeMeasureType.MEASURE_DEGREE ? GRADE_MEASURE.DEGREE : GRADE_MEASURE.PERCENT;
	}

	public GradeMeasureType getGradeMeasureType() {
		return gradeMeasureType;
	}

	public void setGradeMeasureType(GradeMeasureType gradeMeasureType) {
		this.gradeMeasureType = gradeMeasureType;
	}
}
