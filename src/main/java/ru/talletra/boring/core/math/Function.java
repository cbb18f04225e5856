/*
 * Base for curves y = F(x) with slope dF, plus fixed helpers that walk along the curve in steps of
 * length/100 in x, relating arc length to x and to the change of slope. changeGrade returns the
 * difference in slope between two x values. The length-based methods step x forward until the
 * summed arc length reaches the target, then report either the slope change or the x reached.
 */
package ru.talletra.boring.core.math;

public abstract class Function {
    /**
     * The target length is split into this many steps along x, each of size length/100.
     */
    private static final int PIECE_COUNT = 100;

    public abstract double F(double x);

    /**
     * Difference of slopes; for y = x² from x 1 to 3 it gives 6 − 2 = 4.
     */
    public final double changeGrade(double startX, double endX) {
        return dF(endX) - dF(startX);
    }

    public final double changeGradeLen(double startX, double length) {
        double h = length / PIECE_COUNT;
        double len = 0;
        double x = startX;

        // Each step adds the segment length sqrt(1 + dF²)·h, using the slope at the start of the
        // step. Because each step adds at least h, the loop ends within about 100 steps.
        while (len < length) {
            double dfx = dF(x);
            len += Math.sqrt(1 + dfx * dfx) * h;
            x += h;
        }

        return changeGrade(startX, x);
    }

    public final double changeGradeLen(double startX, double endX, double length) {
        double len = 0;
        double h = length / PIECE_COUNT;
        double x = startX;
        while (len < length) {
            double dfx = dF(x);
            x += h;
            len += Math.sqrt(1 + dfx * dfx) * h;
            // Once past endX, the slope change up to x is scaled by length/len.
            if (x > endX)
                return changeGrade(startX, x) * length / len;
        }

        return changeGrade(startX, x);
    }

    public abstract double dF(double x);

    /**
     * Writes into xlen instead of returning, so callers can reuse one object. It uses the slope at
     * each step's midpoint, and stops early past limitX with the length covered so far.
     */
    public final void getXLength(double startX, double limitX, double length, XLen xlen) {
        double len = 0;
        double h = length / PIECE_COUNT;
        double x = startX;
        while (len < length) {
            double dfx = dF(x + h / 2);
            len += Math.sqrt(1 + dfx * dfx) * h;
            x += h;
            if (x > limitX) {
                xlen.length = len;
                xlen.x = x;
                return;
            }
        }
        xlen.length = length;
        xlen.x = x;
    }

    public static class XLen {
        public double x;
        public double length;

        public XLen() {
            this.x = 0.0;
            this.length = 0.0;
        }

        public XLen(double x, double length) {
            this.x = x;
            this.length = length;
        }
    }
}
