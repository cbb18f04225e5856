package ru.talletra.boring.core.math;

/**
 * This is the checked failure of SolveSLU.solve, which the spline solvers wrap in
 * SolveFunctionException.
 */
public class SolveSLUExeption extends Exception
{
	public SolveSLUExeption() {
	}

	public SolveSLUExeption(String message) {
		super(message);
	}

	public SolveSLUExeption(String message, Throwable cause) {
		super(message, cause);
	}

}
