/*
 * Dense matrix of doubles stored row by row in one fixed array, where element (col, row) sits at
 * index row·colCount + col. Sizes are fixed at construction and must be positive. The flat get and
 * set by index and the assign copies all use this same layout, and SystemOutHelper prints the
 * matrix row by row.
 */
package ru.talletra.boring.core.math;

import java.io.PrintStream;

public class Matrix {
    private final int colCount;
    private final int rowCount;
    private final double[] data;

    /**
     * One column with the given number of rows, that is, a column vector.
     */
    public Matrix(int rows) {
        if (rows <= 0) {
            throw new IllegalArgumentException("illegal matrix");
        }
        colCount = 1;
        rowCount = rows;
        data = new double[colCount * rowCount];
    }

    /**
     * Arguments come as columns, then rows, the reverse of the usual rows-by-columns order.
     */
    public Matrix(int cols, int rows) {
        if (rows <= 0 || cols <= 0) {
            throw new IllegalArgumentException("illegal matrix");
        }
        rowCount = rows;
        colCount = cols;
        data = new double[rowCount * colCount];
    }

    public Matrix(int cols, int rows, double[] list) {
        if (rows <= 0 || cols <= 0) {
            throw new IllegalArgumentException("illegal matrix");
        }
        rowCount = rows;
        colCount = cols;
        data = new double[rowCount * colCount];

        // list must hold at least rows·cols values in row order; any extra values are ignored.
        assign(list);
    }

    /**
     * Copies other's raw data without checking its shape; other needs at least as many elements as
     * this matrix.
     */
    public final void assign(Matrix other) {
        assign(other.data);
    }

    public final void assign(double[] list) {
        // Copies exactly rowCount·colCount values; a shorter source throws
        // IndexOutOfBoundsException.
        System.arraycopy(list, 0, data, 0, rowCount * colCount);
    }

    /**
     * Flat index in the same row-major order that get(col, row) uses.
     */
    public final double get(int idx) {
        return data[idx];
    }

    public final double get(int col, int row) {
        // In a 3-column matrix, col 1 of row 2 is index 7.
        return data[row * colCount + col];
    }

    public final int getColCount() {
        return colCount;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final void set(int idx, double value) {
        data[idx] = value;
    }

    public final void set(int col, int row, double value) {
        data[row * colCount + col] = value;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < rowCount; ++r) {
            sb.append("row " + r + " (");
            for (int c = 0; c < colCount; ++c) {
                sb.append(Double.toString(get(c, r)) + ", ");
            }
            sb.append(")");
        }
        return sb.toString();
    }

    public static class SystemOutHelper {
        /**
         * Package-private; prints fixed-width rows with three decimals, each row on its own line.
         */
        static void out(PrintStream os, Matrix m) {
            for (int r = 0; r < m.getRowCount(); ++r) {
                os.format("row %2d: ", r);
                for (int c = 0; c < m.getColCount(); ++c) {
                    os.format("%5.3f, ", m.get(c, r));
                }
                os.println();
            }
        }
    }
}
