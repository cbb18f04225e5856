/*
 * Polynomial with any number of coefficients stored lowest power first, so koefs[i] multiplies
 * x^i. F and dF build the powers of x as a running product instead of calling Math.pow.
 */
package ru.talletra.boring.core.math;

public class FunctionPolynomial extends Function {
    /**
     * Public, and the array constructor stores the caller's own array, so changes made outside
     * alter the function.
     */
    public double[] koefs;

    /**
     * Two coefficients give a + b·x, the form SolvePolinom2G0 produces.
     */
    public FunctionPolynomial(double a, double b) {
        koefs = new double[2];
        koefs[0] = a;
        koefs[1] = b;
    }

    public FunctionPolynomial(double a, double b, double c) {
        koefs = new double[3];
        koefs[0] = a;
        koefs[1] = b;
        koefs[2] = c;
    }

    public FunctionPolynomial(double a, double b, double c, double d) {
        koefs = new double[4];
        koefs[0] = a;
        koefs[1] = b;
        koefs[2] = c;
        koefs[3] = d;
    }

    public FunctionPolynomial(double[] koefs) {
        this.koefs = koefs;
    }

    @Override
    public double F(double x) {
        double ret = 0;
        double xp = 1;
        for (int i = 0; i < koefs.length; ++i) {
            ret += koefs[i] * xp;
            xp = xp * x;
        }
        return ret;
    }

    @Override
    public double dF(double x) {
        double ret = 0;
        double xp = 1;
        // Starts at i=1 because the constant term has no derivative; xp lags one power behind, so
        // term i adds i·koefs[i]·x^(i−1). With koefs {1,2,3} at x=2 this gives 2 + 2·3·2 = 14.
        for (int i = 1; i < koefs.length; ++i) {
            ret += i * koefs[i] * xp;
            xp = xp * x;
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("Polynom");
        s.append(koefs.length);
        s.append(" ");
        for (int i = 0; i < koefs.length; ++i) {
            s.append(" C" + i + "=" + koefs[i] + ";");
        }
        return s.toString();
    }
}
