/*
 * Solves task 1 with a Calculator and SolveCollectionStd on a BarManager. It prints the resulting
 * table and the calculator's function, checks the target points, and then times 1000 more solves.
 * createBarSettings supplies the settings that TestBarCalculator uses.
 */
package ru.talletra.boring.core.test;

import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.BarManager;
import ru.talletra.boring.core.BarSettings;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.calc.Calculator;
import ru.talletra.boring.core.calc.SolveCollectionStd;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.math.SolveFunctionException;

class TestCalculatorSolveFunction {

    static BarSettings createBarSettings() throws BoringException {
        return new BarSettings(1., 2.5, 0.1);
    }

    static public void main(String args[]) throws
            BoringException, SolveFunctionException {

        BarSettings barSettings = new BarSettings(1., 0.05);
        BarManager barManager = new BarManager(barSettings, null);
        // getTask1 also sets this manager's input height to -0.2.
        CalcSettings calcSettings = BarCalculatorTasks.getTask1(barManager);
        Calculator calculatorF = performCalculate(barManager, calcSettings);
        PrintBarList.printTable(barManager);
        System.out.print(calculatorF.getFunction());
        System.out.println();

        BarCalculatorTasks.checkPoints(barManager, calcSettings);

        testCalculationSpeed(barSettings, calcSettings);

    }

    /**
     * Each call builds a new Calculator over the given list and runs calculate once, returning it
     * so that its function can be printed.
     */
    static Calculator performCalculate(BarList barList, CalcSettings calculatorSettings)
            throws BoringException, SolveFunctionException {
        Calculator calculatorF = new Calculator(barList, new SolveCollectionStd(), calculatorSettings);
        calculatorF.calculate();
        return calculatorF;
    }

    static void testCalculationSpeed(BarSettings barSettings, CalcSettings calcSettings)
            throws BoringException, SolveFunctionException {
        // A fresh manager is built here, so getTask1's input height change is not applied to it;
        // this same manager and these settings are passed to all 1000 iterations.
        BarManager barManager = new BarManager(barSettings, null);
        long timeStart = System.currentTimeMillis();

        int itr = 1000;
        for (int i = 0; i < itr; i++) {
            performCalculate(barManager, calcSettings);
        }

        // This equals now minus start, the elapsed milliseconds.
        timeStart = -(timeStart - System.currentTimeMillis());
        System.out.print("time: " + timeStart);
        System.out.println();
    }

}
