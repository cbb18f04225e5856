/*
 * Formats a double with exactly digitsAfterDot fraction digits using the given symbols, optionally
 * snapping it first to a step of 1/roundKoef, and parses text back with the same
 * java.text.DecimalFormat.
 */
package ru.talletra.boring.android.formats.StringFormat;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import ru.talletra.boring.android.formats.StringFormatD;

public class DecimalFixedFormat implements StringFormatD {

    private final int digitsAfterDot;
    private final boolean enableRound;
    private final double roundKoef;
    private final java.text.DecimalFormat format;

    public DecimalFixedFormat(int digitsAfterDot, DecimalFormatSymbols symbols) {
		this.digitsAfterDot = digitsAfterDot;
        this.enableRound = false;
        // This value is never read while enableRound is false.
        this.roundKoef = 1;
        this.format = new java.text.DecimalFormat();
        initializeFormat(symbols);
	}

    public DecimalFixedFormat(int digitsAfterDot, double roundKoef, DecimalFormatSymbols symbols) {
        this.digitsAfterDot = digitsAfterDot;
        this.enableRound = true;
        this.roundKoef = roundKoef;
        this.format = new java.text.DecimalFormat();
        initializeFormat(symbols);
    }

    private void initializeFormat(DecimalFormatSymbols symbols) {
        format.setDecimalFormatSymbols(symbols);
        // Equal minimum and maximum pad with zeros, so 1.5 with two digits prints as "1.50".
        format.setMinimumFractionDigits(digitsAfterDot);
        format.setMaximumFractionDigits(digitsAfterDot);
    }

	@Override public String format(double value) {
        // With roundKoef 2, 1.3 becomes round(2.6) = 3, divided by 2, giving 1.5 before the
        // fraction digits are applied.
        if (enableRound)
            value = Math.round(value * roundKoef) / roundKoef;
        return format.format(value);
    }

    @Override public int getDigitsAfterDot() {
		return digitsAfterDot;
	}

    @Override public double parse(String input) throws ParseException {
        return format.parse(input).doubleValue();
    }

}
