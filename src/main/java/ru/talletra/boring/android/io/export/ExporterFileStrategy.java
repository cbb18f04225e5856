/*
 * Exporter that writes a project into one fixed file through a pluggable ExportStrategy, using the
 * given formats and charset. The URI returned is the one supplied at construction.
 */
package ru.talletra.boring.android.io.export;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.formats.BoringFormats;

/**
 * Экспортер проекта в текстовый файл через стратегию
 */
public class ExporterFileStrategy extends ExporterBase {
    private final ExportStrategy strategy;
    private final File file;
    private final Uri fileUri;
    private final Charset charset;
    private final BoringFormats boringFormats;

    public ExporterFileStrategy(Context context, ExportStrategy strategy, BoringFormats formats, File file, Uri fileUri, Charset charset) {
        super(context);
        this.strategy = strategy;
        this.file = file;
        this.fileUri = fileUri;
        this.charset = charset;
        this.boringFormats = formats;
    }

    @Override
    protected Uri makeExportFile(BoringProject project) throws IOException {
        Writer fileWriter;
        // With a null charset the export falls back to FileWriter, which uses the platform default
        // encoding.
        if (charset != null)
            fileWriter = new OutputStreamWriter(new FileOutputStream(file), charset);
        else
            fileWriter = new FileWriter(file);

        // The strategy writes through this buffer, so text is only complete on disk after close.
        BufferedWriter writer = new BufferedWriter(fileWriter);
        try {
            strategy.export(project, boringFormats, writer);
        } finally {
            // The writer is closed in finally, so the buffered tail is flushed and the file handle
            // is released even when the strategy throws.
            writer.close();
        }
        // The URI is returned unchanged; it is not derived from the file here.
        return fileUri;
    }
}
