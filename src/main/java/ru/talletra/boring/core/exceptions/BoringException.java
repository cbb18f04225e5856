/*
 * Root checked exception for errors in this package; every other exception type here extends it.
 */
package ru.talletra.boring.core.exceptions;

public class BoringException extends Exception {
    public BoringException() {
        super();
    }

    public BoringException(String message) {
        super(message);
    }

    public BoringException(String message, Throwable e) {
        super(message, e);
    }
}
