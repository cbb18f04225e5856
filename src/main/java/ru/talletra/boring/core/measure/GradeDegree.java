/*
 * Converts stored percent values to degrees through GradeMath, with getOriginal undoing
 * getConverted.
 */
package ru.talletra.boring.core.measure;

import ru.talletra.boring.core.GradeMath;

public class GradeDegree implements MeasureSystem {
    @Override
    public double getConverted(double p) {
        return GradeMath.percentToDegree(p);
    }

    @Override
    public double getOriginal(double p) {
        return GradeMath.degreeToPercent(p);
    }
}
