/*
 * Base for solvers of a square system A·X = B. The constructor throws IllegalArgumentException
 * unless A is N×N, B has one column and both have N rows; subclasses supply solve.
 */
package ru.talletra.boring.core.math;

/**
 * 	<pre>
    Базовый класс решения СЛУ A*X = B.
 * </pre>
 */
public abstract class SolveSLU
{
	protected Matrix A;
	protected Matrix B;
	protected Matrix X;

	public SolveSLU( Matrix A, Matrix B )
	{
		if (A.getRowCount() != A.getColCount() )
			throw new IllegalArgumentException("matrix A must N*N size");

		if (B.getColCount() != 1 )
			throw new IllegalArgumentException("matrix B is not vector");
			
		if (A.getRowCount() != B.getRowCount() )
			throw new IllegalArgumentException("matrix A and B is not same size");
		this.A = A;
		this.B = B;
		X = new Matrix(1, A.getRowCount() );
	}

	/*	вызывается при вычислении решения.
	 * 
	 */
	public abstract Matrix solve() throws SolveSLUException; 
	
	public final  Matrix getA(){ return A; }
	public final Matrix getB(){ return B; }	
}
