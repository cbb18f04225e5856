/*
 * Android input filter that builds the text a field would hold after each edit, parses it, and
 * refuses the edit when the number is outside an inclusive min-max range or has more fraction
 * digits than allowed. Subclasses change how text becomes a number by overriding parse, and can
 * throw ParseException to refuse input outright.
 */
package ru.talletra.boring.android.formats.InputFilter;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.ParseException;

/**
 * Android input filter verifying that the final result is within a specified
 * numeric range.
 */

public class MaxMinInputFilter implements InputFilter {
    
    private final int min;
    private final int max;
    /**
     * Holds 10 to the power of the requested precision, such as 100 for two digits, or -1 when no
     * digit check is made; a precision of 0 or less gives 1.
     */
    private final int precision;
    
    public MaxMinInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
        this.precision = -1;
    }
    
    public MaxMinInputFilter(int min, int max, int precision) {
        this.min = min;
        this.max = max;
        
        int mult = 1;
        for (int i = 0; i < precision; i++) {
            mult = mult * 10;
        }
        this.precision = mult;
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Remove the string out of destination that is to be replaced
            String prefix  = dest.subSequence(0,dstart).toString() + source.subSequence(start, end).toString();
            String newVal = prefix + dest.subSequence(dend, dest.length());
            
            // Returning "" drops the inserted text, while the null at the end keeps the edit as
            // typed; for dest "12" with "3" typed at the end, newVal is "123".
            if (!verify(parse(newVal), newVal)) {
                return "";
            }
        } catch (NumberFormatException ignore) {
            // text that is not a number yet is let through
        } catch (ParseException e) {
            return "";
        }
        return null;
    }
    
    protected double parse(String input) throws ParseException {
        return Double.parseDouble(input);
    }
    
    protected boolean verify(double value, String input) {
        return min <= value && value <= max && (precision == -1 || precisionRange(value, precision, input) );
    }
    
    private static boolean precisionRange(double a, int prec, String input) {
        // With prec 100, 1.25 survives the round trip, but 1.255 becomes 1.26 and fails; with prec
        // 1, text holding "." or "," also fails.
        return ((double) Math.round(a * prec) / (double) prec) == a && (prec!=1 || !input.contains(".") && !input.contains(","));
    }
}
