/*
 * Solves a linear system by Gaussian elimination, working in place on the A and B fields inherited
 * from SolveSLU. solve runs firstStep, which scales each pivot row so its diagonal becomes 1 and
 * zeroes the entries below it, then secondStep, which back-substitutes into a new result matrix.
 * An optional SelectRowStrategy picks which row to swap into each pivot position. Matrix entries
 * are addressed as get(column, row) throughout.
 */
package ru.talletra.boring.core.math;

public class SolveSLUGauss extends SolveSLU {

    /**
     * May be null, in which case firstStep keeps the rows in their given order.
     */
    SelectRowStrategy strategy;

    public SolveSLUGauss(Matrix a, Matrix b, SelectRowStrategy strategy) {
        super(a, b);
        this.strategy = strategy;
    }

    private void divideRow(int row) {
        // Only columns right of the pivot are divided, since this row's earlier columns are
        // already zero after elimination; the pivot itself is set to 1 directly instead of being
        // divided.
        double elem = A.get(row, row);
        for (int i = row + 1; i < A.getColCount(); i++) {
            A.set(i, row, A.get(i, row) / elem);
        }
        A.set(row, row, 1);
        B.set(row, B.get(row) / elem);
    }

    /**
     * Subtracts row `row`, times its entry in row targetRow, from row targetRow.
     */
    private void minusRow(int row, int targetRow) {
        // elem is targetRow's entry in the pivot column; the pivot row holds 1 there after
        // divideRow, so subtracting elem times that row leaves zero, which is written directly.
        double elem = A.get(row, targetRow);
        for (int i = row + 1; i < A.getColCount(); i++) {
            A.set(i, targetRow, A.get(i, targetRow) - A.get(i, row) * elem);
        }
        A.set(row, targetRow, 0);
        B.set(targetRow, B.get(targetRow) - B.get(row) * elem);
    }

    public void firstStep() throws SolveSLUException {
        // метод Гаусса. Прямой ход
        for (int i = 0; i < A.getRowCount(); i++) {
            if (strategy!=null) {
                int maxPos = strategy.select(A, i);
                if (maxPos != i) swapRows(i, maxPos);
            }
            // A zero pivot, checked after any swap, stops elimination: the matrix is printed and
            // the solve fails instead of dividing by zero.
            if (A.get(i, i) == 0) {
                Matrix.SystemOutHelper.out(System.out, A);
                throw new SolveSLUException("element " + i + "," + i + "is zero");
            }
            divideRow(i);
            // Rows whose entry in pivot column i is already zero are skipped, because subtracting
            // zero times the pivot row would change nothing.
            for (int j = i + 1; j < A.getRowCount(); j++) if (A.get(i, j) != 0) minusRow(i, j);
        }
    }

    /**
     * Relies on firstStep leaving 1 on the diagonal, so there is no division: x_i = B_i − Σ
     * A(i,j)·x_j over j>i.
     */
    public void secondStep(Matrix x) {
        // обратная подстановка.
        for (int i = x.getRowCount() - 1; i >= 0; i--) {
            double sum = B.get(i);
            for (int j = i + 1; j < A.getColCount(); j++) sum -= A.get(j, i) * x.get(j);
            x.set(i, sum);
        }
    }

    @Override
    public Matrix solve() throws SolveSLUException {
        firstStep();
        // Shaped like B, with one entry per unknown; secondStep fills it from the last entry
        // upward.
        Matrix res = new Matrix(1, B.getRowCount());
        secondStep(res);
        return res;
    }

    /**
     * Both A and B are swapped so each equation keeps its own right-hand side.
     */
    void swapRows(int a, int b) {
        for (int i = 0; i < A.getColCount(); i++) {
            double t = A.get(i, a);
            A.set(i, a, A.get(i, b));
            A.set(i, b, t);
        }
        double t = B.get(a);
        B.set(a,B.get(b));
        B.set(b,t);
    }


    public static class Tester {
        public static void main(String[] args) throws SolveSLUException {
            // Leading zeros make 01 and 02 octal literals in Java; as single digits they keep
            // their decimal values.
            Matrix a = new Matrix(3, 3, new double[]{
                    10, 01, 01,
                    02, 10, 01,
                    02, 02, 10});
            Matrix b = new Matrix(1, 3, new double[]{12, 13, 14});
            Matrix.SystemOutHelper.out(System.out, a);
            System.out.println("B: " + b);

            SolveSLUGauss solver = new SolveSLUGauss(a, b,null);
            System.out.println("Solve: " + solver.solve());
        }
    }

    /**
     * select returns the index of the row to move into position rowIndexStart; returning
     * rowIndexStart itself means no swap.
     */
    public interface SelectRowStrategy {
        int select(Matrix a, int rowIndexStart);
    }

}
