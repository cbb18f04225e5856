/*
 * Wraps another format so values stored in metres are shown and typed in feet, while the wrapped
 * format does the printing and parsing and supplies the digit count unchanged.
 */
package ru.talletra.boring.android.formats.StringFormat.Foots;

import java.text.ParseException;

import ru.talletra.boring.android.formats.StringFormat.StringFormatWrapper;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.math.FootInch;

public class DecimalFootFormat extends StringFormatWrapper {

    public DecimalFootFormat(StringFormatD format) {
        super(format);
    }

    @Override public String format(double value) {
        value *= FootInch.MToFoot; // metres to feet
        return super.format(value);
    }

    @Override public double parse(String input) throws ParseException {
        return super.parse(input) * FootInch.FootToM; // feet to metres
    }
}
