/*
 * Presents a bar's bend in degrees: get converts the stored percent value with
 * GradeMath.percentToDegree, and set converts a degree value back with degreeToPercent before
 * storing it. The inherited GradeDegree conversion applies the same pair.
 */
package ru.talletra.boring.core.measure;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GradeMath;
import ru.talletra.boring.core.exceptions.BoringException;

public class ChangeGradeMethodDegree extends GradeDegree implements ChangeGradeMethod {


    @Override
    public double get(Bar bar) {
        return GradeMath.percentToDegree(bar.getBend());
    }

    @Override
    public double get(BarList barList, int pos) {
        return get(barList.get(pos));
    }

    @Override
    public void set(BarList barList, int pos, double value) throws BoringException {
        barList.setBend(pos, GradeMath.degreeToPercent(value));
    }
}
