/*
 * Editable bar data that stores the input angle and the bend, and derives the grade change from
 * them through GradeMath on each read. A grade change that is set is converted to a bend against
 * the current input angle and stored through setBend, so a subclass that overrides setBend sees it
 * too.
 */
package ru.talletra.boring.core;

import android.support.annotation.NonNull;

/**
 * Входной угол - наклон предыдущего отрезка.
 * <p>
 * Изменение угла - задаётся как разница между выходным углом наклона и входным.
 */
class BarDataBend implements BarData, BarDataEditable {
    private double inputAngle = .0;
    private double bend = .0;

    public BarDataBend() {
    }

    @Override
    public final double getInputGrade() {
        return inputAngle;
    }

    @Override
    public final double getChangeGrade() {
        // This value is recomputed on every call, so it follows later changes to either the input
        // angle or the bend.
        return GradeMath.bendToChangeGrade(inputAngle, bend);
    }

    @Override
    public final double getBend() {
        return bend;
    }

    @Override
    public final void setInputAngle(double inputAngle) {
        this.inputAngle = inputAngle;
    }

    @Override
    public void setBend(double bend) {
        this.bend = bend;
    }

    @Override
    public final void setChangeGrade(double changeGrade) {
        setBend(GradeMath.changeGradeToBend(inputAngle, changeGrade));
    }

    @Override
    public final void setChangeGrade(double gradeIn, double gradeChange) {
        // The input angle must be stored first because the conversion on the next line uses it.
        setInputAngle(gradeIn);
        setBend(GradeMath.changeGradeToBend(inputAngle, gradeChange));
    }

    @Override
    public void assign(@NonNull final BarData barData) {
        setInputAngle(barData.getInputGrade());
        // The bend is copied rather than the grade change; the grade change is then derived from
        // the copied pair.
        setBend(barData.getBend());
    }

    public final static class Factory implements BarDataEditable.Factory {

        @Override
        public BarDataEditable create() {
            return new BarDataBend();
        }
    }
}
