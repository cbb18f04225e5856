/*
 * Checked BoringException subtype with no added state; its constructors only forward the message
 * and cause to the parent.
 */
package ru.talletra.boring.core.exceptions;

public class BoringInvalidValueException extends BoringException {
    public BoringInvalidValueException() {
        super();
    }

    public BoringInvalidValueException(String message) {
        super(message);
    }

    public BoringInvalidValueException(String message, Throwable e) {
        super(message, e);
    }
}
