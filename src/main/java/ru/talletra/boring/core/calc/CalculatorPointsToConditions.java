/*
 * Turns the point list and a given first point into a Conditions set, giving each point a grade
 * according to its hang type. The list is walked once with a ListIterator, peeking ahead by
 * calling next() then previous(), while previousPoint trails one step behind to supply the start
 * of a finishLine slope. Points not farther than the minimum interval beyond the first point are
 * left out of the result but still become the previous point.
 */
package ru.talletra.boring.core.calc;

import android.support.annotation.Nullable;

import java.util.ListIterator;

import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.exceptions.CalcConditionsException;
import ru.talletra.boring.core.math.Conditions;

public class CalculatorPointsToConditions {

    private final CalculatorPoints points;

    public CalculatorPointsToConditions(CalculatorPoints points) {
        this.points = points;
    }

    private double getLineHang(PointGrade start, PointGrade finish) {
        return (finish.getY() - start.getY()) / (finish.getX() - start.getX());
    }


    /**
     * Returns null when the list is empty or when nothing beyond the first point was added. An
     * ungraded first point followed directly by a finishLine gets that line's slope, e.g. first
     * (0, 0) and finishLine (10, 2) give 0.2.
     */
    @Nullable
    public Conditions getConditions(PointGradeValue firstCalculatorPoint) throws CalcConditionsException {
        if (points.size() == 0) return null;

        ListIterator<CalculatorPoint> pointsListIterator = points.listIterator();
        Conditions resultConditions = new Conditions();

        if (firstCalculatorPoint.isSetGrade()) {
            resultConditions.add(firstCalculatorPoint);
        } else {
            CalculatorPoint nextPoint = pointsListIterator.next();
            // Moves the cursor back so the loop below still visits the peeked point.
            pointsListIterator.previous();
            if (nextPoint.getHangType() == CalculatorPoint.HangType.finishLine) {
                double lineHang = getLineHang(firstCalculatorPoint, nextPoint);
                resultConditions.add(new PointGradeValue(firstCalculatorPoint.getX(), firstCalculatorPoint.getY(), lineHang));
            } else {
                resultConditions.add(firstCalculatorPoint);
            }
        }

        PointGrade previousPoint = firstCalculatorPoint;

        while (pointsListIterator.hasNext()) {
            CalculatorPoint point = pointsListIterator.next();
            if (point.getX() > firstCalculatorPoint.getX() + Conditions.getMinimumInterval()) {
                switch (point.getHangType()) {
                    case free:
                        resultConditions.add(new PointGradeValue(point.getX(), point.getY()));
                        break;

                    case fixed:
                        resultConditions.add(new PointGradeValue(point.getX(), point.getY(), point.getHang()));
                        break;

                    // A startLine takes the slope to the following point, peeked without consuming
                    // it; as the last point it stays ungraded.
                    case startLine:
                        if (pointsListIterator.hasNext()) {
                            CalculatorPoint next = pointsListIterator.next();
                            pointsListIterator.previous();
                            double hang = (next.getY() - point.getY()) / (next.getX() - point.getX());
                            resultConditions.add(new PointGradeValue(point.getX(), point.getY(), hang));
                        } else {
                            resultConditions.add(new PointGradeValue(point.getX(), point.getY()));
                        }
                        break;

                    // A finishLine takes the slope from the point just before it, which may be the
                    // first point or a point skipped above.
                    case finishLine:
                        if (previousPoint != null) {
                            double startHang = (point.getY() - previousPoint.getY()) / (point.getX() - previousPoint.getX());
                            resultConditions.add(new PointGradeValue(point.getX(), point.getY(), startHang));
                        } else {
                            resultConditions.add(new PointGradeValue(point.getX(), point.getY()));
                        }
                        break;
                }
            }
            previousPoint = point;
        }

        if (resultConditions.count() <= 1) return null;
        return resultConditions;
    }
}
