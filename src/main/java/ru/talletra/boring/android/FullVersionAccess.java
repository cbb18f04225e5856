/*
 * Reports whether the full version is available and whether that state has been initialized.
 */
package ru.talletra.boring.android;

public interface FullVersionAccess {
    public boolean isFullVersion();

    public boolean isInitialized();
}
