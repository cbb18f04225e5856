/*
 * CalculateException subtype with no cause constructor; the no-argument form leaves the message
 * null.
 */
package ru.talletra.boring.core.exceptions;

public class CalculateEmptyConditionException extends CalculateException {
    public CalculateEmptyConditionException(String message) {
        super(message);
    }

    public CalculateEmptyConditionException() {
    }
}
