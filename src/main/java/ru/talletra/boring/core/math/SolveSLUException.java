/*
 * Checked failure of a linear-system solve; the spline builders rethrow it as
 * SolveFunctionException.
 */
package ru.talletra.boring.core.math;

public class SolveSLUException extends Exception
{
	public SolveSLUException() {
	}

	public SolveSLUException(String message) {
		super(message);
	}

	public SolveSLUException(String message, Throwable cause) {
		super(message, cause);
	}

}
