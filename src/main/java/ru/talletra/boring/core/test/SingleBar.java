/*
 * Sweeps one bar through every input grade from -0.20 to 0.20 and every change grade from -0.10 to
 * 0.10 in steps of 0.01. For each pair it prints the start point, the point at full length with
 * its grade, and the finish point. The whole sweep repeats 1000 times and is timed in
 * milliseconds.
 */
package ru.talletra.boring.core.test;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarManager;
import ru.talletra.boring.core.BarSettings;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.exceptions.BoringException;

abstract class SingleBar {

    public static void main(String[] args) throws BoringException {

        BarSettings barSettings = new BarSettings(3., 10.);
        BarManager barManager = new BarManager(barSettings, null);
        // One bar is added so that get(0) and setChangeGrade(0, ...) below have a bar to address.
        barManager.add();

        System.out.print("input grade;change grade;sX;sY;mX;mY;fX;fY");
        System.out.println();

        long timeStart = System.currentTimeMillis();
        for (int repeat = 0; repeat < 1000; repeat++) {
            for (int inputGr = -20; inputGr <= 20; inputGr++) {
                // Dividing by 100. keeps the value a double; e.g. inputGr -20 gives -0.2.
                barManager.setInputGrade(inputGr / 100.);
                for (int changeGrade = -10; changeGrade <= 10; changeGrade++) {
                    barManager.setChangeGrade(0, changeGrade / 100.);

                    //print only for first iteration:
                    if (repeat != 0) continue;

                    Bar bar = barManager.get(0);
                    Point sPoint = bar.getStartPoint();
                    // The point at the bar's own length carries a grade, printed multiplied by 100
                    // in the last column.
                    PointGrade mPoint = bar.getPointAtLength(bar.getLength());
                    Point fPoint = bar.getFinishPoint();

                    System.out.print(
                            String.format("%d;%d;%f;%f;%f;%f;%f;%f;%f",
                                    inputGr,
                                    changeGrade,
                                    sPoint.getX(),
                                    sPoint.getY(),
                                    mPoint.getX(),
                                    mPoint.getY(),
                                    fPoint.getX(),
                                    fPoint.getY(),
                                    mPoint.getGrade() * 100.)
                    );
                    System.out.println();
                }
            }
        }
        // This equals now minus start, reusing timeStart to hold the elapsed milliseconds.
        timeStart = -(timeStart - System.currentTimeMillis());

        System.out.print("operation time ms: " + timeStart);
    }
}
