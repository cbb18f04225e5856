/*
 * Contract for building an Exporter that is configured from the given preferences.
 */
package ru.talletra.boring.android.io.export;

import android.content.SharedPreferences;

public interface ExporterCreator {
    Exporter create(SharedPreferences preferences);
}
