/*
 * Adds metric distance and depth precision to the grade settings, derived from the rounding
 * coefficient read from preferences; depth and distance always use two decimal places.
 */
package ru.talletra.boring.android.formats;

import java.util.Locale;

import ru.talletra.boring.core.GradeMeasurementSettings;

public class BFSettingsMetres extends BFSettingsGrade implements BoringFormatsMetres.Settings {

	private final int distanceRoundKoef;

	public BFSettingsMetres(Locale locale, GradeMeasurementSettings.Holder gradeMeasurementSettingsHolder, int distanceRoundKoef) {
		super(locale, gradeMeasurementSettingsHolder);
		this.distanceRoundKoef = distanceRoundKoef;
	}

	@Override
	public int getDeepDigitsAfterDot() {
		return 2;
	}

	@Override
	public int getDistanceDigitsAfterDot() {
		return 2;
	}

	@Override
	public int getDistanceRoundKoef() {
		// Only a stored coefficient of 2 passes through; every other value yields -1.
		switch (distanceRoundKoef) {
			case 2:
				return 2;
			default:
				return -1;
		}
	}

	@Override
	public int getRoundedDistanceDigitsAfterDot() {
		// Maps 1, 10 and 100 to 0, 1 and 2 digits; any other value, including 2, gives 1.
		switch (distanceRoundKoef) {
			case 1:
				return 0;
			case 10:
				return 1;
			case 100:
				return 2;
		}
		return 1;
	}
}
