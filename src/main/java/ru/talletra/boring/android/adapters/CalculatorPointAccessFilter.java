/*
 * Wraps a point so that any x set through setX or setXY is first raised to at least
 * Const.MIN_CALC_POINTS_DISTANCE. Setting y and handling the grade are inherited unchanged from
 * PointGradeAccessFilter.
 */
package ru.talletra.boring.android.adapters;

import ru.talletra.boring.android.Const;
import ru.talletra.boring.core.PointGradeAccess;

public class CalculatorPointAccessFilter extends PointGradeAccessFilter {


    public CalculatorPointAccessFilter(PointGradeAccess point) {
        super(point);
    }

    @Override
    public void setX(double x) {
        if (x < Const.MIN_CALC_POINTS_DISTANCE) x = Const.MIN_CALC_POINTS_DISTANCE;
        super.setX(x);
    }

    @Override
    public void setXY(double x, double y) {
        if (x < Const.MIN_CALC_POINTS_DISTANCE) x = Const.MIN_CALC_POINTS_DISTANCE;
        super.setXY(x, y);
    }
}
