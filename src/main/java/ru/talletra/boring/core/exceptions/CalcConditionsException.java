/*
 * Checked BoringException that Conditions throws when a new or replacing point lies too close in x
 * to another point.
 */
package ru.talletra.boring.core.exceptions;

public class CalcConditionsException extends BoringException {
    public CalcConditionsException() {
        super();
    }

    public CalcConditionsException(String message) {
        super(message);
    }

    public CalcConditionsException(String message, Throwable e) {
        super(message, e);
    }
}
