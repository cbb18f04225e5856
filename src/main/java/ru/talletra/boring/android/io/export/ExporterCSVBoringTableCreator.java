/*
 * Supplies the bar table strategy and the file name prefix "boring" to the shared CSV exporter
 * creator, passing the context, ProjectFS and BoringObjects to it unchanged.
 */
package ru.talletra.boring.android.io.export;

import android.content.Context;

import ru.talletra.boring.android.io.ProjectFS;
import ru.talletra.boring.core.BoringObjects;

public class ExporterCSVBoringTableCreator extends ExporterCSVCreator {
    private static final String FILE_PREFIX = "boring";

    public ExporterCSVBoringTableCreator(Context context, ProjectFS projectFS, BoringObjects boringObjects) {
        super(context, projectFS, boringObjects);
    }

    @Override
    protected ExportStrategy createStrategy(Context context) {
        return new ExportStrategyTableCSV(context);
    }

    @Override
    protected String getFileNamePrefix() {
        return FILE_PREFIX;
    }
}
