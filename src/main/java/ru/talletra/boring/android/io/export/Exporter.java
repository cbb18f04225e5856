/*
 * Exports a whole project in one call and reports write failures with IOException.
 */
package ru.talletra.boring.android.io.export;

import java.io.IOException;

import ru.talletra.boring.android.BoringProject;

public interface Exporter {
    void export(BoringProject project) throws IOException;
}
