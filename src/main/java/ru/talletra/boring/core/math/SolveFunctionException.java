/*
 * Checked exception for solver failures. It extends Exception directly, so catching
 * BoringException does not catch it.
 */
package ru.talletra.boring.core.math;

public class SolveFunctionException extends Exception {
    public SolveFunctionException() {
        super();
    }

    public SolveFunctionException(String message) {
        super(message);
    }

    public SolveFunctionException(String message, Throwable cause) {
        super(message, cause);
    }

    public SolveFunctionException(Throwable cause) {
        super(cause);
    }
}
