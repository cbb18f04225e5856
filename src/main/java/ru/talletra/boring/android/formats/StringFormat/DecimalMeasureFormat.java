/*
 * Shows a stored value in another unit: format converts it with the MeasureSystem and then has the
 * inner format print it, while parse reverses the order, reading the number first and then
 * converting it back to the original unit.
 */
package ru.talletra.boring.android.formats.StringFormat;

import java.text.ParseException;

import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.core.measure.MeasureSystem;

public class DecimalMeasureFormat implements StringFormatD {

	private final MeasureSystem measureSystem;
	private final StringFormatD stringFormat;

	public DecimalMeasureFormat(MeasureSystem measureSystem, StringFormatD stringFormat) {
		this.measureSystem = measureSystem;
		this.stringFormat = stringFormat;
	}

	@Override public String format(double value) {
		double converted = measureSystem.getConverted(value);
		return stringFormat.format(converted);
	}

	@Override public int getDigitsAfterDot() {
		return stringFormat.getDigitsAfterDot();
	}

	@Override public double parse(String input) throws ParseException {
		double parsed = stringFormat.parse(input);
		return measureSystem.getOriginal(parsed);
	}

}
