/*
 * Tabulates, as semicolon-separated rows, the endpoint that BarMathCircle and BarMathIntegral each
 * compute for a bar of length 3.0. It covers input angles from -45 to 45 degrees and bends from
 * -15 to 15 degrees, and adds the distance between the two results. It also sums each method's
 * call time in nanoseconds for the closing line.
 */
package ru.talletra.boring.core.test;

import java.io.FileNotFoundException;

import ru.talletra.boring.core.BarMathCircle;
import ru.talletra.boring.core.BarMathIntegral;
import ru.talletra.boring.core.GradeMath;
import ru.talletra.boring.core.PointValue;

abstract class CompareCircleAndIntegralMethods {

    public static void main(String[] args) throws FileNotFoundException {

        long circleTime = 0, integralTime = 0;
        System.out.print("input deg; bend deg; circle x; circle y; integral x; integral y; distance");
        System.out.println();
        for (int inputDeg = -45; inputDeg <= 45; inputDeg += 1) {
            for (int bendDeg = -15; bendDeg <= 15; bendDeg += 1) {
                // bendDeg is an int, so this skips only the zero bend, leaving 30 bend values for
                // each input angle.
                if (Math.abs(bendDeg) > 0.01) { //Skip 0

                    // Degrees become percent grades; the circle method gets them converted back to
                    // radians, while the integral method takes the percent input grade and a
                    // change grade derived from the bend.
                    double inputGrade = GradeMath.radiansToPercent(GradeMath.Deg2RadKoef * inputDeg);
                    double bend = GradeMath.radiansToPercent(GradeMath.Deg2RadKoef * bendDeg);
                    double changeGrade = GradeMath.bendToChangeGrade(inputGrade, bend);

                    // Subtracting the start time and adding the end time accumulates only this
                    // call's elapsed time into the total.
                    circleTime -= System.nanoTime();
                    PointValue p_circle = BarMathCircle.offset(3.0, GradeMath.percentToRadians(inputGrade), GradeMath.percentToRadians(bend));
                    circleTime += System.nanoTime();

                    integralTime -= System.nanoTime();
                    PointValue p_int = BarMathIntegral.offset(3.0, inputGrade, changeGrade);
                    integralTime += System.nanoTime();

                    // The Euclidean gap between the two endpoints shows how far the methods
                    // disagree for this angle pair.
                    double dx = p_circle.getX() - p_int.getX();
                    double dy = p_circle.getY() - p_int.getY();
                    double dist = Math.sqrt(dx * dx + dy * dy);

                    System.out.print(
                            String.format("%d;%d;%f;%f;%f;%f;%f", inputDeg, bendDeg, p_circle.getX(), p_circle.getY(), p_int.getX(), p_int.getY(), dist)
                    );
                    System.out.println();
                }
            }
        }
        System.out.println();
        System.out.println();
        System.out.print("complete. Circle time: " + circleTime + "; Integral time: " + integralTime);
    }

}
