/*
 * Checked exception for access failures, built empty, with a message, or with a message and a
 * cause.
 */
package ru.talletra.boring.android;

import ru.talletra.boring.core.exceptions.BoringException;

public class BoringAccessException extends BoringException {

    public BoringAccessException() {
    }

    public BoringAccessException(String message) {
        super(message);
    }

    public BoringAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
