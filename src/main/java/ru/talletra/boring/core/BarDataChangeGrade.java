/*
 * Editable bar data that mirrors BarDataBend: it stores the input angle and grade change, and
 * derives the bend through GradeMath on each read. A bend that is set is converted to a grade
 * change against the current input angle and stored through the overridable
 * setChangeGrade(double).
 */
package ru.talletra.boring.core;

import android.support.annotation.NonNull;

/**
 * Входной угол - наклон предыдущего отрезка с учётом поворота предыдущего отрезка.
 * <p>
 * Изменение угла - задаётся как разница между выходным углом наклона и входным.
 */
class BarDataChangeGrade implements BarData, BarDataEditable {
    private double inputAngle = .0;
    private double changeGrade = .0;

    public BarDataChangeGrade() {
    }

    @Override
    public final double getInputGrade() {
        return inputAngle;
    }

    @Override
    public final double getChangeGrade() {
        return changeGrade;
    }

    @Override
    public final double getBend() {
        // The bend is recomputed on every call from the current input angle and grade change.
        return GradeMath.changeGradeToBend(inputAngle, changeGrade);
    }

    @Override
    public final void setInputAngle(double gradeIn) {
        this.inputAngle = gradeIn;
    }

    @Override
    public void setChangeGrade(double changeGrade) {
        this.changeGrade = changeGrade;
    }

    @Override
    public final void setChangeGrade(double gradeIn, double gradeChange) {
        setInputAngle(gradeIn);
        setChangeGrade(gradeChange);
    }

    @Override
    public final void setBend(double bend) {
        // This goes through setChangeGrade(double), so a subclass that rounds or filters grade
        // changes also affects bends set here.
        setChangeGrade(GradeMath.bendToChangeGrade(inputAngle, bend));
    }

    @Override
    public void assign(@NonNull final BarData barData) {
        // Copies the input angle and then the grade change; the bend is not copied but derived
        // from them.
        setChangeGrade(barData.getInputGrade(), barData.getChangeGrade());
    }

    public final static class Factory implements BarDataEditable.Factory {

        @Override
        public BarDataEditable create() {
            return new BarDataChangeGrade();
        }
    }
}
