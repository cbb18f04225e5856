package ru.talletra.boring.android.formats.InputFilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Android input filter verifying that the final result is within a specified
 * integer range.
 */

public class MaxMinIntInputFilter implements InputFilter {

    private int min;
    private int max;

    public MaxMinIntInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Rejects an edit whose resulting text is a whole number outside min..max; empty text or a
     * lone "-" is not a number yet and passes.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Remove the string out of destination that is to be replaced
            String newVal = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(newVal);
            if (min > input || input > max)
                return "";
        } catch (NumberFormatException ignore) { }

        return null;
    }
}
