/*
 * Bar data that passes every bend through RoundGrade before storing it, including bends converted
 * from grade changes.
 */
package ru.talletra.boring.core;

/**
 * Данные отрезка с округлением изгиба
 */
class BarDataRoundBend extends BarDataBend {

    private final RoundGrade roundGrade;

    public BarDataRoundBend(RoundGrade roundGrade) {
        super();
        this.roundGrade = roundGrade;
    }


    @Override
    public void setBend(double bend) {
        super.setBend(roundGrade.roundGrade(bend));
    }

}
