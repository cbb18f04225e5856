/*
 * Installs a process-wide handler for uncaught exceptions. The handler writes a crash report
 * through SaveErrorReport, then passes the exception to the handler that was the default before.
 * When the current default is already one of these, register reuses the handler it wraps, so
 * repeated calls never chain two copies. The stored Context supplies the project for the report
 * when it is an Activity that is a BoringProject.Holder.
 */
package ru.talletra.boring.android.ErrorReporter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.io.xmlfile.SaveErrorReport;

/**
 * Обрабатывает все необработанные исключения: сохраняет отчёт о сбое
 * и передаёт исключение обработчику по умолчанию.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Null when no default handler existed at register time; uncaughtException then only saves the
     * report.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    /**
     * Private, so instances come only from register, which keeps the no-chaining rule.
     */
    private UncaughtExceptionHandler(Thread.UncaughtExceptionHandler aDefaultHandler, Context context)
    {
        defaultHandler = aDefaultHandler;
        this.context = context;
    }

    public static void register(Context context)
    {
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (oldHandler instanceof UncaughtExceptionHandler) {
            UncaughtExceptionHandler oldEH = (UncaughtExceptionHandler) oldHandler;
            // remove recursions for cases where this is called twice
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(
                    oldEH.defaultHandler, context));
        }
        else {
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(oldHandler, context));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception)
    {
        Log.v("except", "unhandled exception");
        SaveErrorReport saveReport;
        // Any failure while building or saving the report is caught and printed, so the earlier
        // handler still runs.
        try {
            saveReport = new SaveErrorReport(context);
            BoringProject drillLog = null;
            // drillLog stays null unless the context is an Activity implementing
            // BoringProject.Holder; otherwise the crash report is saved without a project.
            if(context instanceof Activity) {
                Activity activity = (Activity) this.context;
                if(activity instanceof BoringProject.Holder) {
                    drillLog = ((BoringProject.Holder)activity).getBoringProject();
                }
            }
            saveReport.saveCrashReportFile(drillLog, exception);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v("except", "reported success");
        // The earlier handler runs only after saveCrashReportFile has returned or failed.
        if(defaultHandler != null){
            defaultHandler.uncaughtException(thread, exception);
        }
    }
}
