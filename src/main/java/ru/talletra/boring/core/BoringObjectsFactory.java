/*
 * Extends BoringObjects with steps that create each part. In BoringManager.Factory, bar settings
 * must be set before bars or a calculator can be created, and isValid reports whether the set is
 * complete.
 */
package ru.talletra.boring.core;

import android.support.annotation.NonNull;

import ru.talletra.boring.core.communications.Communications;
import ru.talletra.boring.core.exceptions.BoringException;

public interface BoringObjectsFactory extends BoringObjects{
    BarList createBarList() throws BoringException;
    BarCalculator createCalculator() throws BoringException;
    Communications createCommunications();
    Surface createSurface();
    boolean isValid();
    void setBarSettings(BarSettings barSettings, @NonNull
    GradeMeasurementSettings gradeMeasurementSettings) throws BoringException;
}
