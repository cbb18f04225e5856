/*
 * Prints a bar list to the console as a tab- and semicolon-separated table, one row per bar. It
 * uses Locale.US so decimals use a dot. The second printTable adds a header and marks the
 * overrides reported by a BarCalculator.
 */
package ru.talletra.boring.core.test;

import java.util.Locale;

import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarCalculator;
import ru.talletra.boring.core.BarList;

class PrintBarList {

    /**
     * Prints index, change grade, finish X and Y, and output grade without a newline, so callers
     * can append markers before ending the row.
     */
    static void printRow(Bar b) {
        System.out.print(String.format(Locale.US, "%d;\t%f;\t%f;\t%f;\t%f",
                b.getIndex(),
                b.getChangeGrade(),
                b.getFinishPoint().getX(), b.getFinishPoint().getY(),
                b.getOutputGrade()));
    }

    static void printTable(BarList barList) {
        System.out.print(String.format(Locale.US, "I;\t%f;\t;%f",
                barList.getInputHeight(),
                barList.getInputGrade()));
        System.out.println();

        for (Bar b : barList) {
            printRow(b);
            // Locked bars get a "fixed" suffix.
            if (barList.isBarLocked(b.getIndex())) {
                System.out.print("; fixed");
            }
            System.out.println();
        }
        System.out.println();
    }

    static void printTable(BarList barList, BarCalculator barCalculator) {

        System.out.print(String.format(Locale.US, "I;\t%f;\t;%f",
                barList.getInputHeight(),
                barList.getInputGrade()));
        if (barCalculator.isInputGradeOverride()) {
            System.out.print("; input grade override");
        }
        System.out.println();
        System.out.print("#;\tch.g;\tX;\tY;\tgrade");
        System.out.println();

        for (Bar b : barList) {
            printRow(b);
            if (barList.isBarLocked(b.getIndex())) {
                System.out.print("; fixed");
            }
            // When both apply, the override marker follows the fixed marker.
            if (barCalculator.isBarGradeOverride(b.getIndex())) {
                System.out.print("; override");
            }
            System.out.println();
        }

        System.out.println();
    }

}
