/*
 * Presents the bar list's input as a point at x = 0, whose y is the input height and whose grade
 * is the input grade. Reads and writes go directly to the list.
 */
package ru.talletra.boring.core;

import ru.talletra.boring.core.exceptions.BoringException;

public class BoringInputPoint implements PointGradeAccess {
    /**
     * Every read and write goes to this list at call time; nothing is cached here.
     */
    private BarList barList;

    public BoringInputPoint(BarList barList){
        this.barList=barList;
    }

    @Override
    public void clearGrade() {
        // The input grade always counts as set, since isSetGrade returns true, so clearing it is
        // refused.
        throw new UnsupportedOperationException("can't clear bar profile input grade");
    }

    @Override
    public double getGrade() {
        return barList.getInputGrade();
    }

    @Override
    public double getX() {
        return 0;
    }

    @Override
    public double getY() {
        return barList.getInputHeight();
    }

    @Override
    public boolean isSetGrade() {
        return true;
    }

    @Override
    public void setGrade(double grade) {
        // A BoringException from the list is rethrown wrapped in an unchecked RuntimeException.
        try {
            barList.setInputGrade(grade);
        } catch (BoringException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setX(double offsetX) {
        //no action, x of the input point is always 0
    }

    @Override
    public void setXY(double x, double y) {
        //x of the input point is always 0, only y changes
        setY(y);
    }

    @Override
    public void setY(double pointY) {
        try {
            barList.setInputHeight(pointY);
        } catch (BoringException e) {
            throw new RuntimeException(e);
        }
    }
}
