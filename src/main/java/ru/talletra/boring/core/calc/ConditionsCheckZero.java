/*
 * Conditions that reject any point whose x is below the minimum interval, on both add and replace,
 * before passing it to the base class. The thrown error carries the MIN_START_DIST_ERROR text as
 * its message; negative x is rejected too.
 */
package ru.talletra.boring.core.calc;

import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.exceptions.CalcConditionsException;
import ru.talletra.boring.core.math.Conditions;

public class ConditionsCheckZero extends Conditions {

    private static final String MIN_START_DIST_ERROR = "error_dist_between_point_and_input";

    private boolean checkCloseToZero(PointGrade point) {
        return point.getX() >= getMinimumInterval();
    }

    @Override
    public int add(PointGradeValue point) throws CalcConditionsException {
        if (!checkCloseToZero(point)) throw new CalcConditionsException(MIN_START_DIST_ERROR);
        return super.add(point);
    }

    @Override
    public int replace(PointGradeValue point, int index) throws CalcConditionsException {
        if (!checkCloseToZero(point)) throw new CalcConditionsException(MIN_START_DIST_ERROR);
        return super.replace(point, index);
    }
}
