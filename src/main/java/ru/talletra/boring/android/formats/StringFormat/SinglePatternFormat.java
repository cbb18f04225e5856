/*
 * Puts the inner format's text into a String.format pattern, so the pattern "%s m" with inner text
 * "1.5" gives "1.5 m"; the digit count comes from the inner format, and parsing is not offered.
 */
package ru.talletra.boring.android.formats.StringFormat;

import java.text.ParseException;

import ru.talletra.boring.android.formats.StringFormatD;

public class SinglePatternFormat implements StringFormatD {

	private final String pattern;
	private final StringFormatD format;

	public SinglePatternFormat(String pattern, StringFormatD format) {
		this.pattern = pattern;
		this.format = format;
	}

	@Override 
	public String format(double value) {
		return String.format(pattern, format.format(value));
	}

	@Override 
	public int getDigitsAfterDot() {
		return format.getDigitsAfterDot();
	}

	@Override 
	public double parse(String input) throws ParseException {
		throw new UnsupportedOperationException("Single pattern format not support parse operation");
	}

}
