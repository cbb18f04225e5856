/*
 * Drives a BarList and BarCalculator through task 1 and then a sequence of edits, printing the
 * table after each step. The output shows how the calculator responds to changed grades, input
 * values and bar counts. State carries over from step to step.
 */
package ru.talletra.boring.core.test;

import ru.talletra.boring.core.BarCalculator;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.BarManagerCalcAuto;
import ru.talletra.boring.core.exceptions.BoringException;

class TestBarCalculator {

    /**
     * Runs test on a bar manager that is its own calculator.
     */
    public static void main(String[] args) throws BoringException {
        // A single BarManagerCalcAuto instance is passed as both the list and the calculator.
        BarManagerCalcAuto barManager =
                new BarManagerCalcAuto(TestCalculatorSolveFunction.createBarSettings(), null);
        test(barManager, barManager);
    }

    static void test(BarList barList, BarCalculator barCalculator)
            throws BoringException {
        BarCalculatorTasks.performTask1(barList, barCalculator);

        // Change grades are fractions: 0.04 on bar 2, then 0.08 on bar 8.
        barList.setChangeGrade(2, 0.04);
        PrintBarList.printTable(barList, barCalculator);

        barList.setChangeGrade(8, 0.08);
        PrintBarList.printTable(barList, barCalculator);

        barList.setInputGrade(-0.7);
        PrintBarList.printTable(barList, barCalculator);

        barList.setInputHeight(-1.);
        PrintBarList.printTable(barList, barCalculator);

        System.out.print("add; add;");
        System.out.println();
        barList.add();
        barList.add();
        PrintBarList.printTable(barList, barCalculator);

        System.out.print("remove;");
        System.out.println();
        barList.remove();
        PrintBarList.printTable(barList, barCalculator);

        System.out.print("set bar count to 30");
        System.out.println();
        // The table printed after this shows the bars the calculator leaves at a count of 30.
        barList.setBarCount(30);
        PrintBarList.printTable(barList, barCalculator);
    }

}
