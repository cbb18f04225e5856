package ru.talletra.boring.core;

import android.support.annotation.NonNull;

/**
 * Изменяемые данные отрезка: входной угол, изменение угла и изгиб.
 */
interface BarDataEditable extends BarData {
    void setInputAngle(double gradeIn);

    void setChangeGrade(double grade);

    void setChangeGrade(double gradeIn, double grade);

    void setBend(double bend);

    void assign(@NonNull final BarData barData);



    /**
     * Decides which representation, bend or change grade, new bar data stores.
     */
    interface Factory {
        BarDataEditable create();
    }

    /**
     * Delegates reads to the wrapped data. Subclasses override the single-value setters to adjust
     * values before forwarding.
     */
    abstract class BarDataWrapper implements BarDataEditable {

        protected final BarDataEditable barData;

        public BarDataWrapper(BarDataEditable barData) {
            this.barData = barData;
        }

        @Override
        public void assign(@NonNull final BarData barData) {
            // Goes through this wrapper's own setters, so a subclass's filtering applies.
            setChangeGrade(barData.getInputGrade(), barData.getChangeGrade());
        }

        @Override
        public final double getBend() {
            return barData.getBend();
        }

        @Override
        public final double getChangeGrade() {
            return barData.getChangeGrade();
        }

        @Override
        public final double getInputGrade() {
            return barData.getInputGrade();
        }

        @Override
        public void setChangeGrade(double inputGrade, double changeGrade) {
            // The input is set first, then the change goes through setChangeGrade(double), so any
            // filtering a subclass adds there applies.
            setInputAngle(inputGrade);
            setChangeGrade(changeGrade);
        }

    }
}
