/*
 * Implements ErrorReporter for an Activity by saving an error report file through SaveErrorReport.
 * If the save fails, it prints the trace and shows a toast.
 */
package ru.talletra.boring.android.ErrorReporter;

import android.app.Activity;
import android.widget.Toast;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.io.xmlfile.SaveErrorReport;
import ru.talletra.boring.boring.R;

public class ErrorReporterMail implements ErrorReporter {
    private final Activity context;

    public ErrorReporterMail(Activity ctx)
    {
        context = ctx;
    }

    /**
     * Returns null when no string resource has this name, or when there is no name, as for an
     * exception without a message.
     */
    private String getErrorText(String code)
    {
        // A null code yields 0 at once, so getIdentifier is never called with null.
        int id = code == null ? 0 : context.getResources().getIdentifier(code, "string", context.getPackageName());
        if (id != 0)
            return context.getResources().getString(id);
        return null;
    }

    public void sendErrorFile(String path)
    {
    }

    public void report(BoringProject drillLog, Throwable e)
    {
        SaveErrorReport saveReport = new SaveErrorReport(context);
        try {
            saveReport.saveErrorReportFile(drillLog, e);
            getErrorText(e.getMessage());

        } catch (ParserConfigurationException | IOException e1) {
            // Only parser-configuration and I/O failures are caught here; other exceptions from
            // saving reach the caller.
            e1.printStackTrace();
            Toast.makeText(context, context.getString(R.string.error_create_error_report_file), Toast.LENGTH_LONG).show();
        }
    }
}
