/*
 * Bar data that passes every grade change through RoundGrade before storing it, including those
 * converted from bends and those copied by assign.
 */
package ru.talletra.boring.core;

/**
 * Данные отрезка с округлением изменения угла
 */
class BarDataRoundChangeGrade extends BarDataChangeGrade {

    private final RoundGrade roundGrade;

    public BarDataRoundChangeGrade(RoundGrade roundGrade) {
        super();
        this.roundGrade = roundGrade;
    }

    @Override
    public void setChangeGrade(double changeGrade) {
        super.setChangeGrade(roundGrade.roundGrade(changeGrade));
    }

}
