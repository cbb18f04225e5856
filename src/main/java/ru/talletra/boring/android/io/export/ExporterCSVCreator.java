/*
 * Builds a CSV exporter from the current shared preferences. A subclass supplies the export
 * strategy and the file-name prefix. create() combines them with an export file and its URI from
 * the project file system, number formats whose decimal separator follows the CSV preference, and
 * the chosen charset, and passes all of it to an ExporterFileStrategy. The three injected
 * collaborators are kept for the creator's lifetime, but every create() call reads the preferences
 * again and asks projectFS for a fresh export file.
 */
package ru.talletra.boring.android.io.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Locale;

import ru.talletra.boring.android.formats.BFSettingsGrade;
import ru.talletra.boring.android.formats.BoringFormatFactory;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.android.io.ProjectFS;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.BoringObjects;
import ru.talletra.boring.core.GradeMeasurementSettings;

/**
 * create() is final, so subclasses can vary only createStrategy and getFileNamePrefix; the rest of
 * the assembly is the same for every CSV export.
 */
public abstract class ExporterCSVCreator implements ExporterCreator {
    private final ProjectFS projectFS;
    private final Context context;
    private final BoringObjects boringObjects;

    /**
     * Passed with the subclass prefix to getFileForExport, so the file name is built from those
     * two parts.
     */
    private static final String CSV_EXTENSION = ".csv";

    public ExporterCSVCreator(Context context, ProjectFS projectFS, BoringObjects boringObjects) {
        this.projectFS = projectFS;
        this.context = context;
        this.boringObjects = boringObjects;
    }

    @Override
    public final Exporter create(SharedPreferences preferences) {
        // The strategy is made anew on each call and gets the same context as the exporter.
        final ExportStrategy strategy = createStrategy(context);
        final File file = projectFS.getFileForExport(getFileNamePrefix(), CSV_EXTENSION);
        final Uri fileUri = projectFS.getUriExportFile(file);
        // Formats are rebuilt from the preferences at call time, so a changed decimal-delimiter
        // setting takes effect on the next export.
        final BoringFormats formats = getExportCSVBoringFormats(preferences);
        return new ExporterFileStrategy(context, strategy, formats, file, fileUri, getExportCSVCharset(preferences));
    }

    /**
     * The bars object from boringObjects serves as the grade-settings holder for the factory. Only
     * the boringFormats field of the factory's result is used.
     */
    private BoringFormats getExportCSVBoringFormats(SharedPreferences preferences) {
        return new MyBoringFormatFactory(context, preferences, boringObjects.getBars()).create().boringFormats;
    }

    @NonNull
    private Charset getExportCSVCharset(SharedPreferences preferences) {
        // The charset name comes from the CSV charset preference, or from the default-value string
        // resource when the preference is unset.
        final String charsetName = preferences.getString(
                context.getString(R.string.pref_export_csv_charset_key),
                context.getString(R.string.pref_export_csv_charset_default_value));
        final Charset charset;
        try {
            charset = Charset.forName(charsetName);
        }
        catch (IllegalCharsetNameException | UnsupportedCharsetException ex) {
            // A malformed or unknown charset name does not abort the export; it falls back to the
            // platform default charset. Because forName either returns a charset or throws, the
            // result is never null, which matches @NonNull.
            return Charset.defaultCharset();
        }
        return charset;
    }

    /**
     * Adjusts the base format factory for CSV. It applies the CSV decimal-delimiter preference on
     * top of the base grade settings and uses the device locale.
     */
    private static class MyBoringFormatFactory extends BoringFormatFactory {
        public MyBoringFormatFactory(Context context, SharedPreferences preferences, GradeMeasurementSettings.Holder gradeSettingsHolder) {
            super(context, preferences, gradeSettingsHolder);
        }


        @Override
        protected BFSettingsGrade createSettings() {
            // Starts from the base settings and changes only the decimal separator. If the stored
            // value matches neither the comma resource nor the dot resource, the separator from
            // the base settings stays as it is.
            final BFSettingsGrade settingsGrade = super.createSettings();
            final String decimalDelimiter = preferences.getString(
                    context.getString(R.string.pref_export_csv_decimal_delimiter_key),
                    context.getString(R.string.pref_export_csv_decimal_delimiter_default_value));
            if (decimalDelimiter.equals(context.getString(
                    R.string.pref_export_csv_decimal_delimiter_value_comma)))
                settingsGrade.getFormatSymbols().setDecimalSeparator(',');
            else if (decimalDelimiter.equals(context.getString(
                    R.string.pref_export_csv_decimal_delimiter_value_dot)))
                settingsGrade.getFormatSymbols().setDecimalSeparator('.');

            return settingsGrade;
        }

        @Override
        protected Locale getLocale() {
            // CSV formatting uses the device default locale.
            return Locale.getDefault();
        }
    }

    /**
     * Hook that decides what is written into the file; it is called once per create().
     */
    protected abstract ExportStrategy createStrategy(Context context);
    /**
     * Hook for the first part of the export file name; it is combined with the .csv extension.
     */
    protected abstract String getFileNamePrefix();
}
