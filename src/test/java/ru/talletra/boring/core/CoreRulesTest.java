package ru.talletra.boring.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ru.talletra.boring.core.calc.CalculatorPointsList;
import ru.talletra.boring.core.exceptions.CalcConditionsPointsTooCloseException;
import ru.talletra.boring.core.math.Conditions;
import ru.talletra.boring.core.math.Function;
import ru.talletra.boring.core.math.SolvePolinomAny;

/** The bar geometry, locking, solver and ground rules the app rests on. */
public class CoreRulesTest {

    private static final double EPS = 1e-6;

    @Test
    public void barsFollowTheirGrades() throws Exception {
        BarManager bars = new BarManager(new BarSettings(1.0, 3.0), null);
        bars.add();
        bars.setInputGrade(0.03);
        bars.setChangeGrade(0, 0.03);
        Point finish = bars.get(0).getFinishPoint();
        assertEquals(0.998952, finish.getX(), EPS);
        assertEquals(0.044943, finish.getY(), EPS);
        assertEquals(0.06, bars.get(0).getOutputGrade(), EPS);

        bars.add(0.0);
        Point next = bars.get(1).getFinishPoint();
        double dx = next.getX() - finish.getX();
        assertEquals(0.06, (next.getY() - finish.getY()) / dx, EPS);
        assertEquals(1.0, Math.hypot(dx, next.getY() - finish.getY()), EPS);
    }

    @Test
    public void lockedBarsKeepTheirValues() throws Exception {
        BarManager bars = new BarManager(new BarSettings(1.0, 3.0), null);
        bars.add(0.01);
        bars.add(0.02);
        bars.lock(1);
        bars.setChangeGrade(0, 0.05);
        bars.setInputHeight(-5);
        assertEquals(0.01, bars.get(0).getOutputGrade(), EPS);
        assertEquals(0.0, bars.getInputHeight(), EPS);
        assertFalse(bars.remove());

        bars.lock(-1);
        assertTrue(bars.remove());
        assertEquals(1, bars.size());
    }

    @Test
    public void splinePassesThroughEveryCondition() throws Exception {
        Conditions conditions = new Conditions();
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
            points.add(20.05, -2);
            fail();
        } catch (CalcConditionsPointsTooCloseException e) {
            assertEquals(1, e.index);
            assertEquals("error_dist_between_points_too_close", e.getMessage());
        }
    }

    @Test
    public void groundedPointsAreDepthsBelowTheSurface() {
        Surface surface = new SurfaceData();
        surface.add(0, 0);
        surface.add(10, 10);
        GroundLevel ground = new GroundLevelSurface(surface);
        PointValue absolute = new PointValue(4, 7);
        assertEquals(3, ground.getGroundedPoint((Point) absolute).getY(), EPS);

        PointAccess grounded = ground.getGroundedPoint((PointAccess) absolute);
        grounded.setY(1);
        assertEquals(5, absolute.getY(), EPS);
        surface.add(4, 0);
        assertEquals(5, grounded.getY(), EPS);
        assertEquals(-1, ground.getGroundToAbs(4, -1), EPS);
    }
}
