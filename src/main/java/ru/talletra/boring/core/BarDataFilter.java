/*
 * Wraps another editable bar data and clamps each bend and grade change to the range -1 to 1
 * before passing it on; the input angle passes through unchanged.
 */
package ru.talletra.boring.core;

final class BarDataFilter extends BarDataEditable.BarDataWrapper {
    public BarDataFilter(BarDataEditable barData) {
        super(barData);
    }

    private double filterPercent(double value) {
        // For example, 1.3 becomes 1, -2 becomes -1, and 0.4 is kept.
        if (value > 1.) {
            value = 1.;
        } else if (value < -1.) {
            value = -1.;
        }
        return value;
    }

    @Override
    public void setBend(double bend) {
        barData.setBend(filterPercent(bend));
    }

    @Override
    public void setChangeGrade(double changeGrade) {
        barData.setChangeGrade(filterPercent(changeGrade));
    }

    @Override
    public void setInputAngle(double gradeIn) {
        barData.setInputAngle(gradeIn);
    }
}
