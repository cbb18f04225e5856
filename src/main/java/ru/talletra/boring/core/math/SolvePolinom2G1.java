/*
 * Fits a parabola through two points, where the graded point also fixes the slope, and returns
 * FunctionPolynomial(k_a, k_c, k_b), that is, k_a + k_c·x + k_b·x². Its agent accepts exactly two
 * points with one graded. The Tester solves such a case and prints the values, slopes and slope
 * changes.
 */
package ru.talletra.boring.core.math;

import java.util.List;

import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.exceptions.CalcConditionsException;

/**
 * Решение для двух точек, в одной задан угол
 */

public class SolvePolinom2G1 extends SolveFunction {
    @Override
    public Function solve(ConditionPoints conditions) throws SolveFunctionException {
        // With the agent's counts there is one graded and one ungraded point, and only the first
        // of each is read.
        List<PointGradeValue> withGrade = conditions.getPointsWithGrade();
        List<PointGradeValue> withoutGrade = conditions.getPointsWithoutGrade();
        PointGradeValue a = withGrade.get(0);
        PointGradeValue b = withoutGrade.get(0);
        // Solved from y(a)=ya, y′(a)=grade and y(b)=yb; the denominator equals (xa − xb)², which
        // is nonzero because Conditions keeps points apart. For a=(0, −1, slope 0.1) and b=(15, 0)
        // this gives k_b ≈ −1/450, k_c ≈ 0.1 and k_a = −1.
        double k_b = ((a.getGrade() * (a.getX() - b.getX()) - (a.getY() - b.getY())) /
                (2 * a.getX() * (a.getX() - b.getX()) - (a.getX() * a.getX() - b.getX() * b.getX())));
        // From the slope condition 2·k_b·xa + k_c = grade.
        double k_c = (a.getGrade() - 2 * k_b * a.getX());
        // Chosen so the curve passes through a.
        double k_a = (a.getY() - a.getX() * k_b * a.getX() - a.getX() * k_c);

        // The x coefficient goes second and the x² coefficient third, because FunctionPolynomial
        // stores the lowest power first.
        return new FunctionPolynomial(k_a, k_c, k_b);
    }

    @Override
    public String toString() {
        return "Solve 2-1";
    }

    public static class Tester {
        public static void main(String[] args) throws SolveFunctionException, CalcConditionsException {
            Conditions conditions = new Conditions();
            conditions.add(new PointGradeValue(0, -1, (float) 0.1));
            conditions.add(new PointGradeValue(15, 0));

            SolvePolinom2G1 solver = new SolvePolinom2G1();
            Function pol = solver.solve(conditions);
            System.out.println(pol.toString());
            for (int i = 0; i <= 5; ++i) {
                double x = i * 3.0;
                System.out.format("%d: x=%f, y=%f, dy = %f", i, x, pol.F(x), pol.dF(x));
                System.out.println();
            }
            for (int i = 0; i < 5; ++i) {
                System.out.format("%d: izgib=%f", i, pol.changeGrade(i * 3, (i + 1) * 3));
                System.out.println();
            }
        }
    }


    public static class SolveAgent extends SolveAgentBaseOnCount<SolvePolinom2G1> {
        public SolveAgent() {
            // Exactly two points, one of them graded.
            super(SolvePolinom2G1.class, 2,1);
        }
    }
}
