/*
 * Shows a length stored in metres as a whole number of inches, multiplying by FootInch.MToInch and
 * letting a fraction-free DecimalFormat round it; parse multiplies the inch count it reads by
 * FootInch.InchToM.
 */
package ru.talletra.boring.android.formats.StringFormat.Foots;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.math.FootInch;

public class InchFormat implements StringFormatD {

    private final java.text.DecimalFormat format;

    public InchFormat(DecimalFormatSymbols symbols) {
        format = new java.text.DecimalFormat("#", symbols); // no decimal point
        format.setMaximumFractionDigits(0); // integers only
    }

    @Override public String format(double value) {
        // DecimalFormat rounds half-even by default, so 2.5 inches prints as "2".
        return format.format(FootInch.MToInch * value); // metres to inches
    }

    @Override public int getDigitsAfterDot() {
        return 0;
    }

    @Override public double parse(String input) throws ParseException {
        return format.parse(input).doubleValue() * FootInch.InchToM; // inches to metres
    }
}
