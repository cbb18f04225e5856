/*
 * Declares getting and setting a bar list's bar settings and its optional grade measurement
 * settings; setSettings sets both together, and the measurement settings may be null.
 */
package ru.talletra.boring.core;

import android.support.annotation.Nullable;

import ru.talletra.boring.core.exceptions.BoringException;

public interface BarListSettings {

    BarSettings getBarSettings();

    @Nullable
    GradeMeasurementSettings getGradeMeasurementSettings();

    /**
     * Установить настройки отрезков.
     */
    void setBarSettings(BarSettings barSettings) throws BoringException;

    void setGradeMeasurementSettings(@Nullable GradeMeasurementSettings measurementSettings);

    void setSettings(BarSettings barSettings, @Nullable GradeMeasurementSettings gradeSettings);
}
