/*
 * Provides shared scenarios and checks for the console test programs. getTask1 and performTask1
 * set a bar list's input height and build a CalcSettings with target points. checkPoint and
 * checkPoints compare the calculated bars against those targets. getTask1 only returns settings
 * for a caller's own calculator, while performTask1 runs BarCalculator.calcOn itself and prints
 * the table before checking. Each check prints one result line and returns whether the bar lies
 * within fixed tolerances.
 */
package ru.talletra.boring.core.test;

import java.util.Locale;

import ru.talletra.boring.core.BarCalculator;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.exceptions.BoringException;

class BarCalculatorTasks {

    /**
     * Tolerances are in metres scaled by MM: Y_DIST is 0.03, and GRADE_DIFF is 0.001, which is
     * also used to match X.
     */
    private static final double MM = 0.001;
    private static final double Y_DIST = 30. * MM;
    private static final double GRADE_DIFF = 1. * MM;

    static boolean checkPoint(BarList barList, PointGrade targetPoint) throws BoringException {
        boolean ok = false;
        // The bar point is looked up at the target's X, so the X test below fails only if getPoint
        // returns a point at a different X.
        PointGrade barPoint = barList.getPoint(targetPoint.getX());

        // For example, target X 15.0 against bar X 15.0005 differs by 0.0005, under 0.001, so the
        // Y test proceeds.
        if (Math.abs(barPoint.getX() - targetPoint.getX()) >= GRADE_DIFF) {
            System.out.print("check point: X is different");
            System.out.println();
            ok = false;
        } else {
            // With a grade set, both Y and grade must be within tolerance; e.g. target Y -2.2
            // against bar Y -2.18 gives 0.02 < 0.03, and the grades must then differ by under
            // 0.001.
            if (targetPoint.isSetGrade()) {
                if ((Math.abs(barPoint.getY() - targetPoint.getY()) < Y_DIST) &&
                        (Math.abs(barPoint.getGrade() - targetPoint.getGrade()) < GRADE_DIFF)) {
                    System.out.print(String.format(Locale.US, "check point: (%.2f; %.2f; %.3f) OK",
                            targetPoint.getX(),
                            targetPoint.getY(),
                            targetPoint.getGrade()));
                    ok = true;
                } else {
                    // The result stays false here; the dist and grade columns are target minus
                    // bar, so their sign shows which side the bar is on.
                    System.out.print(String.format(Locale.US, "check point: (%.2f; %.2f; %.3f) FAIL; bar: (%.2f; %.2f; %.3f); dist: %.2f; grade: %.3f",
                            targetPoint.getX(),
                            targetPoint.getY(),
                            targetPoint.getGrade(),
                            barPoint.getX(),
                            barPoint.getY(),
                            barPoint.getGrade(),
                            targetPoint.getY() - barPoint.getY(),
                            targetPoint.getGrade() - barPoint.getGrade()));
                }
            } else {
                // Without a target grade, only the vertical distance is tested.
                if (Math.abs(barPoint.getY() - targetPoint.getY()) < Y_DIST) {
                    System.out.print(String.format(Locale.US, "check point: (%.2f; %.2f) OK",
                            targetPoint.getX(),
                            targetPoint.getY()));
                    ok = true;
                } else {
                    System.out.print(String.format(Locale.US, "check point: (%.2f; %.2f) FAIL; bar: (%.2f; %.2f; %.3f); dist: %.2f",
                            targetPoint.getX(),
                            targetPoint.getY(),
                            barPoint.getX(),
                            barPoint.getY(),
                            barPoint.getGrade(),
                            targetPoint.getY() - barPoint.getY()));

                }
            }
            System.out.println();
        }
        return ok;
    }

    /**
     * Every target point is checked even after a failure so that each prints its line; the result
     * is true only if all pass, and true for an empty point list.
     */
    static boolean checkPoints(BarList barList, CalcSettings calcSettings) throws BoringException {
        boolean ok = true;
        for (PointGrade pointGrade : calcSettings.getPoints()) {
            if (!checkPoint(barList, pointGrade)) {
                ok = false;
            }
        }
        return ok;
    }

    static CalcSettings getTask1(BarList barList) throws BoringException {
        // This mutates the caller's bar list before returning, so the input height of -0.2 is
        // already in place for whatever calculation uses the returned settings.
        barList.setInputHeight(-0.2);
        CalcSettings calcSettings = new CalcSettings();
        calcSettings.setCalculateInputGrade(true);
        calcSettings.setRemoveExtraBars(true);
        // Targets are (15, -2.2) and (30, -0.2).
        calcSettings.getPoints().add(new PointGradeValue(15., -2.2));
        calcSettings.getPoints().add(new PointGradeValue(30., -0.2));

        return calcSettings;
    }

    /**
     * 1 задача : by point
     *
     * @throws BoringException
     */
    static void performTask1(BarList barList, BarCalculator barCalculator)
            throws BoringException {
        CalcSettings calcSettings = new CalcSettings();
        calcSettings.setCalculateInputGrade(true);
        // Unlike getTask1, extra bars are kept in this scenario.
        calcSettings.setRemoveExtraBars(false);
        PointGradeValue p1 = new PointGradeValue(10., -3.);
        PointGradeValue p2 = new PointGradeValue(20., 0.);
        calcSettings.getPoints().add(p1);
        calcSettings.getPoints().add(p2);

        barList.setInputHeight(0.);

        // The calculation must run before printing and checking, since both read the bars it
        // produces.
        barCalculator.calcOn(calcSettings);

        PrintBarList.printTable(barList, barCalculator);
        System.out.println();
        checkPoint(barList, p1);
        System.out.println();
        checkPoint(barList, p2);
        System.out.println();

    }
}
