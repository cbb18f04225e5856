/*
 * Piecewise function in which each piece is valid up to its own x bound, and the pieces are kept
 * sorted by bound. F and dF delegate to the first piece whose bound is at or above x. Beyond the
 * last bound the last piece is used, and with no pieces at all evaluation throws
 * NoSuchElementException.
 */
package ru.talletra.boring.core.math;

import java.util.LinkedList;

public class FunctionComposite extends Function {
    LinkedList<FunctionHandle> functions = new LinkedList<FunctionHandle>();

    @Override
    public double F(double x) {
        return get(x).F(x);
    }

    /**
     * Inserts before the first bound greater than toX; an equal bound goes after the existing one,
     * which still wins in get.
     */
    public void add(double toX, Function f) {
        int i = 0;
        for (FunctionHandle p : functions) {
            if (toX < p.x) {
                functions.add(i, new FunctionHandle(toX, f));
                return;
            }
            ++i;
        }
        functions.add(new FunctionHandle(toX, f));
    }

    @Override
    public double dF(double x) {
        return get(x).dF(x);
    }

    /**
     * With bounds 10 and 20, x 10 picks the first piece, 15 the second, and 25 also the second
     * because it is the last.
     */
    public Function get(double x) {
        for (FunctionHandle p : functions) {
            if (x <= p.x)
                return p.function;
        }
        return functions.getLast().function;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (FunctionHandle p : functions) {
            sb.append("x < ");
            sb.append(p.x);
            sb.append("; (");
            sb.append(p.function.toString());
            sb.append("); ");
        }
        return sb.toString();
    }

    private class FunctionHandle {
        public double x;
        public Function function;

        public FunctionHandle(double x, Function function) {
            this.x = x;
            this.function = function;
        }
    }

}
