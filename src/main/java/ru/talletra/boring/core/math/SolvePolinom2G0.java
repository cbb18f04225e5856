/*
 * Fits the straight line through the two ungraded points and returns it as FunctionPolynomial(A,
 * B), that is, A + B·x. Its agent accepts conditions with exactly two points, none of them graded.
 * The Tester builds such conditions, solves them and prints the values, slopes and slope changes.
 */
package ru.talletra.boring.core.math;

import java.util.List;

import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.exceptions.CalcConditionsException;

/**
 * Решение для двух точек без углов
 */

public class SolvePolinom2G0 extends SolveFunction {
    @Override
    public Function solve(ConditionPoints conditions) throws SolveFunctionException {
        // Needs at least two ungraded points, which the agent's count check ensures; with fewer,
        // get throws IndexOutOfBoundsException.
        List<PointGradeValue> pointsWithoutGrade = conditions.getPointsWithoutGrade();
        PointGradeValue p1 = pointsWithoutGrade.get(0);
        PointGradeValue p2 = pointsWithoutGrade.get(1);
        double x1 = p1.getX();
        double y1 = p1.getY();
        double x2 = p2.getX();
        double y2 = p2.getY();
        // Conditions keeps the x values at least 0.1 apart, so this does not divide by zero. For
        // (0,−1) and (15,0) it gives B = 1/15 and A = −1.
        double B = (y1 - y2) / (x1 - x2);
        double A = y1 - B * x1;

        return new FunctionPolynomial(A, B);
    }

    @Override
    public String toString() {
        return "Solve 2-0";
    }

    public static class Tester {
        public static void main(String[] args) throws SolveFunctionException, CalcConditionsException {
            Conditions conditions = new Conditions();
            conditions.add(new PointGradeValue(0, -1));
            conditions.add(new PointGradeValue(15, 0));

            SolvePolinom2G0 solver = new SolvePolinom2G0();
            Function pol = solver.solve(conditions);
            System.out.println(pol.toString());
            for (int i = 0; i <= 5; ++i) {
                double x = i * 3.0;
                System.out.format("%d: x=%f, y=%f, dy = %f", i, x, pol.F(x), pol.dF(x));
                System.out.println();
            }
            for (int i = 0; i < 5; ++i) {
                // A straight line has a constant slope, so every printed slope change is 0.
                System.out.format("%d: izgib=%f", i, pol.changeGrade(i * 3, (i + 1) * 3));
                System.out.println();
            }
        }
    }

    public static class SolveAgent extends SolveAgentBaseOnCount<SolvePolinom2G0> {
        public SolveAgent() {
            // Exactly two points, none graded.
            super(SolvePolinom2G0.class, 2,0);
        }
    }

}
