/*
 * Prints a table converting degrees to percent grade, from 0 to just under 45 degrees in
 * 0.1-degree steps.
 */
package ru.talletra.boring.core.test;

import java.util.Locale;

import ru.talletra.boring.core.GradeMath;

class TestDegreeToGradeTable {

    public static void main(String[] args) {
        System.out.print("degree; percent");
        System.out.println();
        for (double d = 0.; d < 45.; d += 0.1) {
            double tg = GradeMath.degreeToPercent(d);
            // The result of degreeToPercent is multiplied by 100 for the percent column.
            System.out.print(String.format(Locale.US, "%1f; %1f",
                    d,
                    tg * 100.
            ));
            System.out.println();
        }
    }
}
