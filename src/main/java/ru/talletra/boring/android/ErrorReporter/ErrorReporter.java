/*
 * Contract for reporting a failure or sending a saved report by path.
 */
package ru.talletra.boring.android.ErrorReporter;

import ru.talletra.boring.android.BoringProject;

public interface ErrorReporter {
    void sendErrorFile(String path);
    void report(BoringProject drillLog, Throwable e);
}
