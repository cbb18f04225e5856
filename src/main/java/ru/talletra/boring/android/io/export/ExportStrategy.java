/*
 * Contract for writing one view of a project as text to a caller-supplied writer, formatted with
 * the given formats.
 */
package ru.talletra.boring.android.io.export;

import java.io.IOException;
import java.io.Writer;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.formats.BoringFormats;

public interface ExportStrategy {
    void export(BoringProject project, BoringFormats formats, Writer writer) throws IOException;
}
