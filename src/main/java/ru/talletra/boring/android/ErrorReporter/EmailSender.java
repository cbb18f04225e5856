/*
 * Builds Android send intents that hand error report files, or feedback text with an optional
 * file, to a mail app chosen by the user. The public methods either save a new report through
 * SaveErrorReport or take files they are given, then call a private sendEmail overload. Each
 * overload fills recipient, subject and body, turns files into content URIs through the
 * FileProvider authority, and passes the intent to startSendEmailActivity. That method opens a
 * chooser, or shows a toast when no app can handle the intent. The stored Context is the only
 * state the methods share.
 */
package ru.talletra.boring.android.ErrorReporter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.io.xmlfile.SaveErrorReport;
import ru.talletra.boring.boring.R;

public class EmailSender {
    private final Context context;
    private static final String FEEDBACK_ADDRESS = "feedback@app.example";
    private static final String SEND_TO_EMAIL = "errors@app.example";
    private static final String SUBJECT = "Error report";
    private static final String INTENT_TYPE = "application/octet-stream";
    /**
     * Authority passed to FileProvider.getUriForFile; every attachment goes through it.
     */
    private static final String FILE_PROVIDER = "ru.talletra.boring.files";

    public EmailSender(Context context) {
        this.context = context;
    }

    private void sendEmail(File f) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(INTENT_TYPE);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SEND_TO_EMAIL });
        intent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
        intent.putExtra(Intent.EXTRA_TEXT, "test mail");

        // The content URI lets the receiving app read a file private to this app. getUriForFile
        // throws IllegalArgumentException when the file is outside the provider's paths, and this
        // call sits outside startSendEmailActivity's try, so that exception reaches the caller.
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, f);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        startSendEmailActivity(intent);
    }

    private void sendEmail(String to, String subject, String text, File f) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(INTENT_TYPE);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        // A null file sends the text alone, as sendFeedback does when it has no attachment.
        if (f != null) {
            Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, f);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        startSendEmailActivity(intent);
    }


    private void sendEmail(Collection<File> files) {
        // ACTION_SEND_MULTIPLE reads EXTRA_STREAM as a list of URIs. An empty collection gives an
        // empty list and still opens the chooser.
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(INTENT_TYPE);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SEND_TO_EMAIL });
        intent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
        intent.putExtra(Intent.EXTRA_TEXT, "test mail");

        ArrayList<Uri> listUri = new ArrayList<Uri>();
        for (File it : files) {
            Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, it);
            listUri.add(uri);
        }

        intent.putExtra(Intent.EXTRA_STREAM, listUri);
        startSendEmailActivity(intent);
    }


    private void startSendEmailActivity(Intent intent) {
        try {
            PackageManager pckManager = context.getPackageManager();
            // resolveActivity returns null when no installed activity accepts the intent; checking
            // first shows a toast instead of calling startActivity. Any exception in either branch
            // is swallowed, so callers get no sign of failure.
            if (intent.resolveActivity(pckManager) != null) {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email_chooser_title)));
            } else {
                Toast.makeText(context, context.getString(R.string.send_email_not_fount_activity), Toast.LENGTH_LONG).show();
            }
        } catch(Exception e) { }
    }


    /**
     * drillLog may be null. If saving fails, the trace is printed and no mail is started.
     */
    public void report(@Nullable BoringProject drillLog, Throwable e) {
        SaveErrorReport saveReport = new SaveErrorReport(context);
        try {
            File f = saveReport.saveErrorReportFile(drillLog, e);
            sendEmail(f);
        } catch (ParserConfigurationException | IOException e1) {
            e1.printStackTrace();
        }
    }

    public void sendErrorFile(File file) {
        sendEmail(file);
    }

    /**
     * Sends all given files in one message through the multiple-attachment overload.
     */
    public void sendErrorFile(ArrayList<File> files) {
        sendEmail(files);
    }

    public void sendFeedback(String subject, String text, File file) {
        sendEmail(FEEDBACK_ADDRESS, subject, text, file);
    }
}
