/*
 * Checked BoringException with only empty and message constructors, so it cannot chain a cause.
 */
package ru.talletra.boring.core.exceptions;

public class CalculateException extends BoringException {
    public CalculateException() {
        super();
    }

    public CalculateException(String message) {
        super(message);
    }
}
