package ru.talletra.boring.android.formats.StringFormat.Foots;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.math.FootInch;

// format is:
// <foot> <decimal separator> <inches>
// for example:
// 0.8
// 0.9
// 0.10
// 0.11
// 1.0
// 1.1
// 2.5
// -3.11

public class FootPointInchFormat implements StringFormatD {

    private final String separator;
    private final String minus;
    private final java.text.DecimalFormat format;

    public FootPointInchFormat(DecimalFormatSymbols symbols) {
        separator = String.valueOf(symbols.getDecimalSeparator());
        minus = String.valueOf(symbols.getMinusSign());
        format = new java.text.DecimalFormat("#", symbols); // no decimal point
        format.setMaximumFractionDigits(0); // integers only
    }

    @Override public String format(double value) {
        FootInch footInch = FootInch.DoubleToFootInch(value);
        String string = "";
        if (footInch.belowZero()) string += minus;
        // Long.toString prints plain digits, and the inch part gets no leading zero, so one inch
        // prints as "0.1".
        string += Long.toString(Math.abs(footInch.foot)) + separator + Long.toString(Math.abs(footInch.inch));
        return string;
    }

    @Override public int getDigitsAfterDot() {
        // Two, because the inch part reaches 10 and 11.
        return 2;
    }

    @Override public double parse(String input) throws ParseException {
        long foot = 0;
        long inch = 0;
        // Only the first separator splits the text, and an empty side, as in "1.", makes
        // format.parse throw ParseException.
        if (input.contains(separator)) {
            int separatorIndex = input.indexOf(separator);
            foot = format.parse(input.substring(0,separatorIndex)).longValue();
            inch = format.parse(input.substring(separatorIndex + 1, input.length())).longValue();
        } else {
            foot = format.parse(input).longValue();
        }
        // The minus belongs to the inches too, and it is the only sign a zero foot part has.
        return FootInch.toDouble(foot, input.startsWith(minus) ? -inch : inch);
    }
}
