/*
 * Gives read and write access to bar settings; writing may fail with a BoringException.
 */
package ru.talletra.boring.core;

import ru.talletra.boring.core.exceptions.BoringException;

public interface BarSettingsHolder {
    void setBarSettings(BarSettings settings) throws BoringException;

    BarSettings getBarSettings();
}
