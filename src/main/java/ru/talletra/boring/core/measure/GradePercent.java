/*
 * Scales a stored fraction by 100, so 0.05 converts to 5 and getOriginal turns 5 back into 0.05.
 */
package ru.talletra.boring.core.measure;

public class GradePercent implements MeasureSystem {
    private final int PERCENT_KOEF = 100;

    @Override
    public double getConverted(double p) {
        return PERCENT_KOEF * p;
    }

    @Override
    public double getOriginal(double p) {
        return p / PERCENT_KOEF;
    }
}
