/*
 * Solves a linear system by Gauss–Seidel iteration on the inherited A, B and X fields. solve
 * rejects a zero diagonal, divides every equation by its diagonal entry, starts from the scaled B,
 * and repeats sweeps that update X in place until the largest change in one sweep is at most
 * precision. Each sweep is reported to the optional IterationListener. The method fails when three
 * sweeps in a row do not beat the smallest error seen so far.
 */
package ru.talletra.boring.core.math;

public class SolveSLUSeidel extends SolveSLU {


    /**
     * Stop threshold on the largest absolute change of any unknown within one sweep.
     */
    private double precision;
    private IterationListener listener;

    public SolveSLUSeidel(Matrix a, Matrix b, double precision, IterationListener listener) {
        super(a, b);
        this.precision = precision;
        this.listener = listener;
    }

    private boolean checkMatrix() {
        for (int i = 0; i < A.getRowCount(); i++) {
            if (A.get(i, i) == 0) {
                return false;
            }
        }
        return true;
    }

    private void prepareMatrix() {
        // преобразовать матрицу к нормальному виду
        // D[i,i] на центральной диагонали =1;
        // D[i,j] => D[i,j] / D[i,i];
        // такая обработка не изменит результат
        for (int i = 0; i < A.getRowCount(); i++) {
            // Read before the inner loop because that loop overwrites A(i,i) with 1; reading it
            // inside would divide the later columns by 1.
            double diagonal = A.get(i, i);
            for (int j = 0; j < A.getColCount(); j++) {
                if (j == i) A.set(j, i, 1);
                else A.set(j, i, A.get(j, i) / diagonal);
            }
            B.set(i, B.get(i) / diagonal);
        }
    }

    @Override
    public Matrix solve() throws SolveSLUException {
        double errorPrev = 0, errorCurr;
        if (!checkMatrix()) throw new SolveSLUException("matrix diagonal has zero value");
        prepareMatrix();
        // The scaled B serves as the starting guess.
        X.assign(B);
        int nonDecBorder = 0, iteration = 0;
        do {
            errorCurr = 0;
            for (int ii = 0; ii < A.getRowCount(); ii++) {
                double x = B.get(ii);
                for (int jj = 0; jj < A.getColCount(); jj++) {
                    // Entries of X below ii already hold values from this sweep, so each update
                    // uses the newest values available.
                    if (jj != ii) x -= A.get(jj, ii) * X.get(jj);
                }
                // errorCurr ends each sweep as the maximum absolute change over all unknowns.
                if (Math.abs(x - X.get(ii)) > errorCurr) errorCurr = Math.abs(x - X.get(ii));
                X.set(ii, x);
            }
            if (listener != null) listener.onIterate(this, iteration, X);
            if (iteration==0) errorPrev = errorCurr;
            else {
                // errorPrev keeps the smallest error so far rather than the last one: errors 0.5,
                // 0.6, 0.55, 0.52 never beat 0.5, so the counter reaches 3 and the fourth sweep
                // throws.
                if (errorCurr < errorPrev) {
                    errorPrev = errorCurr;
                    nonDecBorder = 0;
                } else {
                    if (++nonDecBorder >= 3)
                        throw new SolveSLUException("method seidel is disperse");
                }
            }
            iteration++;
        } while (errorCurr > precision);
        // Returns the solver's own X field, not a new matrix.
        return X;
    }

    public static class Tester {
        public static void main(String[] args) throws SolveSLUException {
            Matrix a = new Matrix(3, 3, new double[]{
                    10, 01, 01,
                    02, 10, 01,
                    02, 02, 10});
            Matrix b = new Matrix(1, 3, new double[]{12, 13, 14});
            Matrix.SystemOutHelper.out(System.out, a);
            System.out.println("B: " + b);

            SolveSLUSeidel solver = new SolveSLUSeidel(a, b, 0.0001, new IterationListener() {
                @Override
                public void onIterate(SolveSLUSeidel solver, int iteration, Matrix x) {
                    if (iteration == 0) {
                        // getA is called after prepareMatrix has run, so the printed matrix is
                        // already divided by its diagonal.
                        Matrix.SystemOutHelper.out(System.out, solver.getA());
                        System.out.println("B: " + solver.getB());
                    }
                    System.out.println("iteration " + iteration + "; X: " + x);
                }
            });
            System.out.println("Solve: " + solver.solve());
        }
    }

    /**
     * Called once after every sweep with a zero-based sweep number and the current X.
     */
    public interface IterationListener {
        void onIterate(SolveSLUSeidel solver, int iterateNum, Matrix x);
    }
}
