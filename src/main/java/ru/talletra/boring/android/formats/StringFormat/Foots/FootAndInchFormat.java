/*
 * Prints a length as whole feet and inches, splitting the value with FootInch.DoubleToFootInch;
 * the sign is written once from belowZero and both parts are printed as absolute values.
 */
package ru.talletra.boring.android.formats.StringFormat.Foots;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.math.FootInch;

// format is:
// <foot>' <inches>"
// for example:
// 2' 5"
// -3' 11"
// 0' 0"
// 0' 1"

public class FootAndInchFormat implements StringFormatD {

    private final String minus;
    private final java.text.DecimalFormat format;

    public FootAndInchFormat(DecimalFormatSymbols symbols) {
        minus = String.valueOf(symbols.getMinusSign());
        format = new java.text.DecimalFormat("#", symbols); // no decimal point
        format.setMaximumFractionDigits(0); // integers only
    }

    @Override public String format(double value) {
        FootInch footInch = FootInch.DoubleToFootInch(value);
        String string = "";
        // The sign must come from belowZero, because a zero foot part held as a long cannot carry
        // a minus of its own.
        if (footInch.belowZero()) string += minus;
        string += format.format(Math.abs(footInch.foot));
        string += "' ";
        string += format.format(Math.abs(footInch.inch));
        string += "\"";
        return string;
    }

    @Override public int getDigitsAfterDot() {
        return 0;
    }

    @Override public double parse(String input) throws ParseException {
        // This throws the unchecked UnsupportedOperationException, not ParseException, so callers
        // that catch only ParseException do not catch it.
        throw new UnsupportedOperationException("Cant parse foot and inches");
    }
}
