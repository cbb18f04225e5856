/*
 * Surface-data variant of the CSV exporter creator. It provides ExportStrategySurfaceCSV and the
 * "surface" file prefix; the file, formats and charset come from the base create().
 */
package ru.talletra.boring.android.io.export;

import android.content.Context;

import ru.talletra.boring.android.io.ProjectFS;
import ru.talletra.boring.core.BoringObjects;

public class ExporterCSVSurfaceCreator extends ExporterCSVCreator {
    private final static String FILE_PREFIX = "surface";

    public ExporterCSVSurfaceCreator(Context context, ProjectFS projectFS, BoringObjects boringObjects) {
        super(context, projectFS, boringObjects);
    }

    @Override
    protected ExportStrategy createStrategy(Context context) {
        return new ExportStrategySurfaceCSV(context);
    }

    @Override
    protected String getFileNamePrefix() {
        return FILE_PREFIX;
    }
}
