/*
 * Holds the bar length, the possible curve and an optional first-bar length. The checked
 * constructors reject a length or possible curve that is zero or negative with a BoringException.
 * useFirstBar records whether a usable first-bar length was given, and no setter changes any value
 * after construction.
 */
package ru.talletra.boring.core;

import ru.talletra.boring.core.exceptions.BoringException;

public class BarSettings {
    private double length;
    private double possibleCurve;
    private double firstBarLength=0.0;
    private final boolean useFirstBar;

    public BarSettings(double firstBarLength, double length, double possibleCurve) throws BoringException {
        checkLength(length);
        checkPossibleCurve(possibleCurve);
        this.length = length;
        // Any first-bar length below 0.1, negative ones included, turns the first bar off and is
        // stored as 0. For example, 0.05 gives 0 and false, while 0.1 gives 0.1 and true. No other
        // check is made on this value.
        if(firstBarLength<.1) {
            this.firstBarLength = 0;
            useFirstBar=false;
        } else {
            this.firstBarLength = firstBarLength;
            useFirstBar=true;
        }
        this.possibleCurve = possibleCurve;
    }

    public BarSettings(double length, double possibleCurve) throws BoringException {
        checkLength(length);
        checkPossibleCurve(possibleCurve);
        this.length = length;
        this.useFirstBar=false;
        firstBarLength = 0;
        this.possibleCurve = possibleCurve;
    }

    /**
     * Defaults are length 1.0 and possible curve 0.05, with no first bar, so no checks are needed.
     */
    public BarSettings() {
        length=1.0;
        possibleCurve=0.05;
        firstBarLength=0;
        this.useFirstBar=false;

    }

    public static void checkLength(double length) throws BoringException {
        if (length <= 0.0) {
            throw new BoringException("error_bar_length_zero");
        }
    }

    public static void checkPossibleCurve(double possibleCurve) throws BoringException {
        if (possibleCurve <= 0.0) {
            throw new BoringException("error_possible_curve_zero");
        }
    }

    public double getFirstBarLength() {
        return firstBarLength;
    }

    public double getLength() {
        return length;
    }

    public double getPossibleCurve() {
        return possibleCurve;
    }

    public boolean isUseFirstBar() {
        return useFirstBar;
    }
}
