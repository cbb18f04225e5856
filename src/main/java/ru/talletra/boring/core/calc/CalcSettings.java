/*
 * Holds the options for a calculation. It keeps the points to fit, whether the input grade is
 * solved for rather than taken from the bars, and whether extra bars are dropped. When removal is
 * off, Calculator pads the list back to its earlier size. The copying constructor takes both flags
 * from another instance but pairs them with the given points list.
 */
package ru.talletra.boring.core.calc;

import android.support.annotation.NonNull;

public final class CalcSettings {
    private boolean calculateInputGrade = false;
    private boolean removeExtraBar = true;
    private final CalculatorPointsList points;

    public CalcSettings()	{
	    this.points = new CalculatorPointsList();
    }

    public CalcSettings(CalcSettings options, CalculatorPointsList points)	{
        this.removeExtraBar = options.removeExtraBar;
        this.calculateInputGrade = options.calculateInputGrade;
        this.points = points;
    }

    public CalcSettings(CalculatorPointsList points) {
        this.points = points;
    }

    @NonNull
    public CalculatorPointsList getPoints() {
        return points;
    }

    public boolean isCalculateInputGrade() {
        return calculateInputGrade;
    }

    public boolean isRemoveExtraBars() {
        return removeExtraBar;
    }

    public void setCalculateInputGrade(boolean calculateInputGrade) {
        this.calculateInputGrade = calculateInputGrade;
    }

    public void setRemoveExtraBars(boolean removeExtraBar) {
        this.removeExtraBar = removeExtraBar;
    }
}
