/*
 * Cubic A·x³ + B·x² + C·x + D with derivative 3A·x² + 2B·x + C, evaluated from powers of x
 * computed once per call. The coefficients run from the highest power down, the reverse of
 * FunctionPolynomial. The nested Tester times repeated F, dF and getXLength calls and prints the
 * elapsed nanoseconds and milliseconds.
 */
package ru.talletra.boring.core.math;

import java.util.Locale;

public class FunctionP3 extends Function {
    double A;
    double B;
    double C;
    double D;

    public FunctionP3(double A, double B, double C, double D) {
        this.A = A;
        this.B = B;
        this.C = C;
        this.D = D;
    }

    /**
     * Reads koefs[0..3] as A..D; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public FunctionP3(double[] koefs) {
        this.A = koefs[0];
        this.B = koefs[1];
        this.C = koefs[2];
        this.D = koefs[3];
    }

    /**
     * With A=1 and B=C=D=0, x=2 gives 8, and dF gives 12.
     */
    public double F(double x) {
        double xq = x * x;
        double xc = xq * x;
        return A * xc + B * xq + C * x + D;
    }

    public double dF(double x) {
        double xq = x * x;
        return 3 * A * xq + 2 * B * x + C;
    }

    public String toString() {
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        return String.format(Locale.US, "Polinom P3 %f x^3 + %f x^2 + %f x + %f", A, B, C, D);
    }

    public static class Tester {
        public static void main(String args[]) {
            FunctionP3 p = new FunctionP3(0.3, 1.4, 15.78, 0.455);
            // Starting from minus the current time means the sum after the loop is the elapsed
            // time.
            long time = -System.nanoTime();
            for (int i = 0; i < 1000; ++i) {
                p.F(45.345);
                p.dF(45.345);
            }
            time += System.nanoTime();
            System.out.println("time " + time);

            time = -System.currentTimeMillis();
            Function.XLen r = new Function.XLen();
            for (int i = 0; i < 1000000; ++i) {
                p.getXLength(10.0, 20.0, 3.0, r);
            }
            time += System.currentTimeMillis();
            System.out.println("time length " + time);
        }
    }
}
