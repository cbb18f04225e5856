/*
 * Pins down the core model's numeric behaviour with small worked cases. It covers bar geometry and
 * locking in BarManager, clamping by BarDataFilter, the spline solver, spacing and removal in
 * CalculatorPointsList, and grade counting in Conditions. It also runs a full Calculator pass,
 * checks MyMath.arsh, and converts between absolute and ground-relative points. Each test builds
 * its own objects, so no state passes between tests.
 */
package ru.talletra.boring.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.calc.Calculator;
import ru.talletra.boring.core.calc.CalculatorPoint;
import ru.talletra.boring.core.calc.CalculatorPointsList;
import ru.talletra.boring.core.calc.SolveCollectionStd;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.exceptions.CalcConditionsPointsTooCloseException;
import ru.talletra.boring.core.math.Conditions;
import ru.talletra.boring.core.math.Function;
import ru.talletra.boring.core.math.SolvePolinomAny;
import ru.talletra.math.MyMath;

/** The bar geometry, locking, solver and ground rules the app rests on. */
public class CoreRulesTest {

    /**
     * Tolerance for exact results; tests with approximate results pass their own looser bound
     * (0.001, 0.05).
     */
    private static final double EPS = 1e-6;

    @Test
    public void barsFollowTheirGrades() throws Exception {
        BarManager bars = new BarManager(new BarSettings(1.0, 3.0), null);
        bars.add();
        bars.setInputGrade(0.03);
        // Input grade 0.03 plus change grade 0.03 gives output grade 0.06; the finish y of about
        // 0.045 is close to the mean grade times the unit length.
        bars.setChangeGrade(0, 0.03);
        Point finish = bars.get(0).getFinishPoint();
        assertEquals(0.998952, finish.getX(), EPS);
        assertEquals(0.044943, finish.getY(), EPS);
        assertEquals(0.06, bars.get(0).getOutputGrade(), EPS);

        // With zero change grade the next bar is straight: its slope equals the previous output
        // grade 0.06, and its chord equals the bar length 1.0.
        bars.add(0.0);
        Point next = bars.get(1).getFinishPoint();
        double dx = next.getX() - finish.getX();
        assertEquals(0.06, (next.getY() - finish.getY()) / dx, EPS);
        assertEquals(1.0, Math.hypot(dx, next.getY() - finish.getY()), EPS);

        // An x beyond the bent bar's reach is refused, not answered with NaN.
        bars.setChangeGrade(0, 0.3);
        try {
            bars.get(0).getPoint(10);
            fail();
        } catch (BoringException e) {
            // The message is a resource key, compared as exact text.
            assertEquals("error_position_over_bar_finish", e.getMessage());
        }
    }

    @Test
    public void filteredBarDataClampsEveryChangeGrade() {
        // The filter wraps the plain data and clamps the change grade to [-1, 1], so 1.5 becomes
        // 1.0.
        BarDataEditable data = new BarDataFilter(new BarDataChangeGrade());
        data.setChangeGrade(0.1, 1.5);
        assertEquals(1.0, data.getChangeGrade(), EPS);
        BarDataEditable source = new BarDataChangeGrade();
        source.setChangeGrade(0.2, -3);
        // assign copies through the same clamp: the input grade 0.2 passes unchanged, while -3
        // becomes -1.0.
        data.assign(source);
        assertEquals(0.2, data.getInputGrade(), EPS);
        assertEquals(-1.0, data.getChangeGrade(), EPS);
    }

    @Test
    public void lockedBarsKeepTheirValues() throws Exception {
        BarManager bars = new BarManager(new BarSettings(1.0, 3.0), null);
        bars.add(0.01);
        bars.add(0.02);
        // With bar 1 locked, the change to bar 0 and the new input height are ignored, and removal
        // is refused.
        bars.lock(1);
        bars.setChangeGrade(0, 0.05);
        bars.setInputHeight(-5);
        assertEquals(0.01, bars.get(0).getOutputGrade(), EPS);
        assertEquals(0.0, bars.getInputHeight(), EPS);
        assertFalse(bars.remove());

        // lock(-1) lifts the lock, so remove succeeds and leaves one bar.
        bars.lock(-1);
        assertTrue(bars.remove());
        assertEquals(1, bars.size());

        // A null point locks the bar and drops the point specified before.
        bars.specifyPoint(0, new PointValue(0.9, 0.1));
        assertTrue(bars.isSpecified(0));
        bars.specifyPoint(0, null);
        assertTrue(bars.isLocked());
        assertFalse(bars.isSpecified(0));
        // With grades near zero a unit bar ends close to x = 1, hence the looser tolerance.
        assertEquals(1.0, bars.get(0).getFinishPoint().getX(), 0.001);
    }

    @Test
    public void splinePassesThroughEveryCondition() throws Exception {
        Conditions conditions = new Conditions();
        // Three arguments give a point with a grade; two give value only. The solved function must
        // meet all four values and both end slopes.
        conditions.add(new PointGradeValue(0, -1, -0.4));
        conditions.add(new PointGradeValue(5, -2));
        conditions.add(new PointGradeValue(15, -1));
        conditions.add(new PointGradeValue(30, -2, 0.0));
        Function function = new SolvePolinomAny().solve(conditions);
        assertEquals(-1, function.F(0), EPS);
        assertEquals(-0.4, function.dF(0), EPS);
        assertEquals(-2, function.F(5), EPS);
        assertEquals(-1, function.F(15), EPS);
        assertEquals(-2, function.F(30), EPS);
        assertEquals(0, function.dF(30), EPS);
    }

    @Test
    public void targetPointsTooCloseAreRefused() throws Exception {
        CalculatorPointsList points = new CalculatorPointsList();
        points.add(10, -1);
        points.add(20, -1);
        try {
            // 20.05 is only 0.05 from the point at x = 20, and e.index 1 names that existing
            // point.
            points.add(20.05, -2);
            fail();
        } catch (CalcConditionsPointsTooCloseException e) {
            assertEquals(1, e.index);
            assertEquals("error_dist_between_points_too_close", e.getMessage());
        }
    }

    @Test
    public void conditionsCountTheirGradedPoints() throws Exception {
        Conditions conditions = new Conditions();
        conditions.add(new PointGradeValue(0, -1, -0.4));
        conditions.add(new PointGradeValue(5, -2, 0.0));
        // replace at index 1 swaps in another graded point, so the count stays 2 until remove.
        conditions.replace(new PointGradeValue(6, -2, 0.0), 1);
        assertEquals(2, conditions.countWithGrade());
        conditions.remove(1);
        assertEquals(1, conditions.countWithGrade());
        conditions.clear();
        assertTrue(conditions.getPointsWithoutGrade().isEmpty());
    }

    @Test
    public void aLastStartLinePointIsRemoved() throws Exception {
        CalculatorPointsList points = new CalculatorPointsList();
        points.add(10, -1);
        points.insert(20, -1, 0, CalculatorPoint.HangType.startLine);
        // Removing the point at index 1 must leave exactly one point behind.
        points.remove(1);
        assertEquals(1, points.size());
    }

    @Test
    public void calculatedBarsReachTheLastTarget() throws Exception {
        // Bars here are 8 long; after calculate the chain must reach the last target's height at x
        // = 110 within 0.05.
        BarManager bars = new BarManager(new BarSettings(8, 3.0), null);
        bars.setInput(0, -0.2);
        CalculatorPointsList points = new CalculatorPointsList();
        points.add(20, -5);
        points.add(60, -4.7);
        points.add(110, -1);
        new Calculator(bars, new SolveCollectionStd(), new CalcSettings(points)).calculate();
        assertEquals(-1, bars.getPoint(110).getY(), 0.05);
    }

    @Test
    public void arshKeepsItsSignForLargeArguments() {
        // arsh is odd, so arsh(-1e8) must be -ln(2e8); the plain formula ln(x + sqrt(x² + 1))
        // loses this to cancellation for large negative x.
        assertEquals(-Math.log(2e8), MyMath.arsh(-1e8), EPS);
        assertEquals(Math.log(2e8), MyMath.arsh(1e8), EPS);
    }

    @Test
    public void groundedPointsAreDepthsBelowTheSurface() {
        Surface surface = new SurfaceData();
        surface.add(0, 0);
        surface.add(10, 10);
        GroundLevel ground = new GroundLevelSurface(surface);
        PointValue absolute = new PointValue(4, 7);
        // The ground at x = 4 on the line from (0,0) to (10,10) is 4, so the grounded y is 7 - 4 =
        // 3.
        assertEquals(3, ground.getGroundedPoint((Point) absolute).getY(), EPS);

        PointAccess grounded = ground.getGroundedPoint((PointAccess) absolute);
        // The grounded view writes through: absolute y becomes 1 + 4 = 5.
        grounded.setY(1);
        assertEquals(5, absolute.getY(), EPS);
        surface.add(4, 0);
        // The view reads the absolute point against the current surface: ground at x = 4 is now 0,
        // so it shows 5 - 0 = 5.
        assertEquals(5, grounded.getY(), EPS);
        assertEquals(-1, ground.getGroundToAbs(4, -1), EPS);

        // A move keeps the given depth below the ground at the new x.
        grounded.setXY(7, -1);
        // Ground at x = 7 between (4,0) and (10,10) is 5, so absolute y is -1 + 5 = 4; the graded
        // point below follows the same rule.
        assertEquals(4, absolute.getY(), EPS);
        PointGradeValue graded = new PointGradeValue(4, 7, 0.0);
        ground.getGroundedPoint((PointGradeAccess) graded).setXY(7, -1);
        assertEquals(4, graded.getY(), EPS);
    }
}
