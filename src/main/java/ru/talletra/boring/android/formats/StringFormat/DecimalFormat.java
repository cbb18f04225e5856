/*
 * Formats a double with at most digitsAfterDot fraction digits and the given symbols, and parses
 * text back through the same java.text.DecimalFormat.
 */
package ru.talletra.boring.android.formats.StringFormat;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import ru.talletra.boring.android.formats.StringFormatD;

public class DecimalFormat implements StringFormatD {

	private final int digitsAfterDot;
    private final java.text.DecimalFormat format;

	public DecimalFormat(int digitsAfterDot, DecimalFormatSymbols symbols) {
		this.digitsAfterDot = digitsAfterDot;

        format = new java.text.DecimalFormat();
        format.setDecimalFormatSymbols(symbols);
        // A minimum of 0 drops trailing zeros, so with digitsAfterDot 2, 2.0 prints as "2" and
        // 1.50 as "1.5".
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(digitsAfterDot);
	}

	@Override public String format(double value) {
        return format.format(value);
    }

    @Override public int getDigitsAfterDot() {
		return digitsAfterDot;
	}

    @Override public double parse(String input) throws ParseException {
        return format.parse(input).doubleValue();
    }

}
