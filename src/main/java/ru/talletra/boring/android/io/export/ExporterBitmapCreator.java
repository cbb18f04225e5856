/*
 * Builds a bitmap exporter from shared preferences: it picks PNG or JPEG, asks ProjectFS for an
 * export file with the matching extension and its URI, and copies the transparency, label and
 * point settings onto the exporter.
 */
package ru.talletra.boring.android.io.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;

import ru.talletra.boring.android.io.ProjectFS;
import ru.talletra.boring.boring.R;

public class ExporterBitmapCreator implements ExporterCreator {

    private final Context context;
    private final ProjectFS projectFS;

    public ExporterBitmapCreator(Context context, ProjectFS projectFS) {
        this.projectFS = projectFS;
        this.context = context;
    }

    /**
     * PNG is chosen only when the stored value, or the default resource when the key is missing,
     * equals the PNG entry string; any other value means JPEG.
     */
    private boolean isPNG(SharedPreferences preferences) {
        String key = context.getString(R.string.pref_export_image_file_key);
        String val = preferences.getString(key,
                context.getString(R.string.pref_export_image_file_default_value));
        return val.equals(context.getString(R.string.pref_export_image_file_entries_item_png));
    }

    /**
     * Labels and points default to shown and transparency to off; transparency only matters for
     * PNG.
     */
    private boolean isShowLabels(SharedPreferences preferences) {
        return preferences.getBoolean(context.getString(R.string.pref_export_image_show_bar_labels_key), true);
    }

    private boolean isShowPoints(SharedPreferences preferences) {
        return preferences.getBoolean(context.getString(R.string.pref_export_image_show_points_key), true);
    }

    private boolean isTransparent(SharedPreferences preferences) {
        String key = context.getString(R.string.pref_export_image_transparent_key);
        return preferences.getBoolean(key, false);
    }

    @Override
    public Exporter create(SharedPreferences preferences) {
        boolean isPNG = isPNG(preferences);
        // An empty name is passed, and the extension keeps the file name consistent with the
        // chosen format.
        File file = projectFS.getFileForExport("", isPNG ? ".png" : ".jpg");
        Uri fileUri = projectFS.getUriExportFile(file);
        ExporterBitmap exporterBitmap = new ExporterBitmap(context, file, fileUri);
        exporterBitmap.setFileType(isPNG ? ExporterBitmap.FILE_TYPE.PNG : ExporterBitmap.FILE_TYPE.JPEG);
        exporterBitmap.setTransparent(isTransparent(preferences));
        exporterBitmap.setShowLabels(isShowLabels(preferences));
        exporterBitmap.setShowPoints(isShowPoints(preferences));
        return exporterBitmap;
    }
}
