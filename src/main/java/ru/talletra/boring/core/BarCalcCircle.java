/*
 * Computes a bar's end offset and points along it, choosing on each call between a straight-grade
 * model and a circular-arc model by the size of the bend. When the bend's absolute value is under
 * BEND_LIMIT_PERCENT, the BarMathIntegral routines get the input and change grades directly.
 * Otherwise the input grade and bend are turned into radians for BarMathCircle, and any grade it
 * returns is converted back with radiansToPercent.
 */
package ru.talletra.boring.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Вычисления с круглым изгибом лонжерона
 */
abstract class  BarCalcCircle extends BarCalc {
    /**
     * The limit on the bend's absolute value is compared strictly: a bend of 0.0005 takes the
     * integral branch, while 0.001 or -0.002 take the circle branch.
     */
    private final static double BEND_LIMIT_PERCENT = 0.001;

    /**
     * Возвращает смещение конца отрезка относительно его начала.
     */
    @Override
    @NonNull
    protected PointValue calculateOffset() {
        PointValue point;

        // No grade conversion is needed in this method because it returns only a position.
        if (Math.abs(getBend()) < BEND_LIMIT_PERCENT)
            point = BarMathIntegral.offset(getLength(), getInputGrade(), getChangeGrade());
        else {
            final double inputAngle = GradeMath.percentToRadians(getInputGrade());
            final double bend = GradeMath.percentToRadians(getBend());
            point = BarMathCircle.offset(getLength(), inputAngle, bend);
        }
        return point;
    }

    /**
     * @param length -- горизонтальное смещение от начала отрезка
     * @return смещение точки на отрезке относительно начала дуги
     */
    @Override
    @Nullable
    protected PointGradeValue getPointOffset(final double length) {
        PointGradeValue point;

        if (Math.abs(getBend()) < BEND_LIMIT_PERCENT) {
            point = BarMathIntegral.getPoint(getLength(), getInputGrade(), getChangeGrade(), length);
        } else {
            final double inputAngle = GradeMath.percentToRadians(getInputGrade());
            final double bend = GradeMath.percentToRadians(getBend());
            point = BarMathCircle.getPoint(getLength(), inputAngle, bend, length);
            // A null result is passed up unchanged, and BarCalc.getPoint turns it into an error.
            if (point != null)
                point.setGrade(GradeMath.radiansToPercent(point.getGrade()));
        }
        return point;
    }

    @Override
    @Nullable
    protected PointGradeValue calculateOffset(double length) {
        PointGradeValue point;

        if (Math.abs(getBend()) < BEND_LIMIT_PERCENT) {
            point = BarMathIntegral.offset(getLength(), getInputGrade(), getChangeGrade(), length);

        } else {
            final double inputAngle = GradeMath.percentToRadians(getInputGrade());
            final double bend = GradeMath.percentToRadians(getBend());
            point = BarMathCircle.offset(getLength(), inputAngle, bend, length);
            point.setGrade(GradeMath.radiansToPercent(point.getGrade()));
        }
        return point;
    }
}
