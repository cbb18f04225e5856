/*
 * Decorates a PointGradeAccess by forwarding every read and write to the wrapped point. The one
 * exception is setGrade, which first clamps the grade into the range from -Const.MAX_GRADE_VALUE
 * to Const.MAX_GRADE_VALUE. Subclasses reach the wrapped point through the protected field and
 * override single setters to add their own limits.
 */
package ru.talletra.boring.android.adapters;

import ru.talletra.boring.android.Const;
import ru.talletra.boring.core.PointGradeAccess;

public class PointGradeAccessFilter implements PointGradeAccess {

    protected PointGradeAccess point;

    public PointGradeAccessFilter(PointGradeAccess point) {
        this.point = point;
    }

    @Override
    public void setX(double x) {
        this.point.setX(x);
    }

    @Override
    public void setY(double y) {
        this.point.setY(y);
    }

    @Override
    public void setXY(double x, double y) {
        this.point.setXY(x, y);
    }

    @Override
    public void setGrade(double grade) {
        if (grade > Const.MAX_GRADE_VALUE) grade = Const.MAX_GRADE_VALUE;
        if (grade < -Const.MAX_GRADE_VALUE) grade = -Const.MAX_GRADE_VALUE;
        this.point.setGrade(grade);
    }

    /**
     * undetermined grade!
     */
    @Override
    public void clearGrade() {
        this.point.clearGrade();
    }

    @Override
    public boolean isSetGrade() {
        return point.isSetGrade();
    }


    @Override
    public double getX() {
        return this.point.getX();
    }

    @Override
    public double getY() {
        return this.point.getY();
    }

    @Override
    public double getGrade() {
        return this.point.getGrade();
    }

    /**
     * Returns the wrapped point itself, so writes made through it skip the grade clamp and any
     * subclass limits.
     */
    public PointGradeAccess getPoint() {
        return point;
    }
}
