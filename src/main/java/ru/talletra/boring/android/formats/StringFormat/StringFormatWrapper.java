/*
 * Passes format, getDigitsAfterDot and parse straight to the wrapped format, so subclasses such as
 * DecimalFootFormat can override one method, adjust the value or result, and call super for the
 * rest.
 */
package ru.talletra.boring.android.formats.StringFormat;

import java.text.ParseException;

import ru.talletra.boring.android.formats.StringFormatD;

public class StringFormatWrapper implements StringFormatD {

    private final StringFormatD format;

    public StringFormatWrapper(StringFormatD format) {
        this.format = format;
    }

    @Override public String format(double value) {
        return format.format(value);
    }

    @Override public int getDigitsAfterDot() {
        return format.getDigitsAfterDot();
    }

    @Override public double parse(String input) throws ParseException {
        return format.parse(input);
    }

}
