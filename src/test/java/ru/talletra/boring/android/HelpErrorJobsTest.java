/*
 * Exercises help, feedback, the about box and error reports through a running MainActivity under
 * Robolectric. installMailApp() registers a package-manager answer for ACTION_SEND and
 * ACTION_SEND_MULTIPLE with octet-stream data. Without it, sends end in the not-found toast.
 * sentMail() idles the looper and unwraps the chooser the app started, to check the message text
 * and the attached FileProvider URIs. The last two tests start the app more than once: a broken
 * current project or a recorded crash must turn into a report offered at the next start.
 */
package ru.talletra.boring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ru.talletra.boring.android.UI.FeedbackDlg;
import ru.talletra.boring.boring.R;

/** Help, feedback, about and error reports from the app's start (issue 11, jobs 38-42). */
@RunWith(RobolectricTestRunner.class)
public class HelpErrorJobsTest {
    /**
     * Prefix of the FileProvider URIs the app shares. Attachments are expected under its "cache/"
     * and "errors/" paths.
     */
    private static final String FILES = "content://ru.talletra.boring.files/";

    /** A mail app that takes the app's send intents. */
    private static void installMailApp() {
        // One ResolveInfo answers both actions, since single reports use ACTION_SEND and the crash
        // batch uses ACTION_SEND_MULTIPLE.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "mail.app";
        info.activityInfo.name = "mail.app.Send";
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/octet-stream"), info);
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/octet-stream"), info);
    }

    /** The message inside the chooser the app started. */
    private static Intent sentMail(StartedApp app) {
        // Idles first so the posted work that starts the chooser has already run.
        StartedApp.idle();
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void helpShowsTheFilesQuestions() {
        StartedApp app = new StartedApp();
        app.menu(R.id.menu_help);
        DialogFragment help = app.dialog("main_dialog");
        ListView list = (ListView) help.getView().findViewById(R.id.list);
        // The help list holds 6 questions.
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        TextView caption = (TextView) row.findViewById(R.id.textCaption);
        // ▸ marks a closed question and ▾ an opened one; clicking the row toggles it and shows the
        // description.
        assertEquals("▸ How do I read the bore table?", caption.getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals("▾ How do I read the bore table?", caption.getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textDescription).getVisibility());
        // The opened row, reused for another question as the list scrolls, shows it closed.
        assertSame(row, list.getAdapter().getView(1, row, list));
        assertEquals(View.GONE, row.findViewById(R.id.textDescription).getVisibility());
    }

    @Test
    public void feedbackStartsSendIntentWithTheProjectAttached() {
        installMailApp();
        StartedApp app = new StartedApp();
        app.menu(R.id.menu_feedback);
        View view = app.mainDialogView();
        // The subject is built from the app name and version 1.0.
        assertEquals("Boring 1.0: feedback", ((EditText) view.findViewById(R.id.editSubject)).getText().toString());
        ((EditText) view.findViewById(R.id.editMessage)).setText("The table is fine");
        ((CheckBox) view.findViewById(R.id.checkboxAttachProject)).setChecked(true);
        view.findViewById(R.id.btnSend).performClick();

        Intent mail = sentMail(app);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("The table is fine", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Attaching writes the project to Boring.xml in the cache directory and shares it through
        // the provider's "cache/" path; the next line checks the file is not empty.
        assertEquals(Uri.parse(FILES + "cache/Boring.xml"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(app.activity.getCacheDir(), "Boring.xml").length() > 0);
    }

    @Test
    public void feedbackErrorsEmptyMessageAndNoMailApp() {
        StartedApp app = new StartedApp();
        app.menu(R.id.menu_feedback);
        View view = app.mainDialogView();
        EditText message = (EditText) view.findViewById(R.id.editMessage);
        // A message of only spaces counts as empty: it gives a toast and a field error, and the
        // feedback dialog stays open.
        message.setText("  ");
        view.findViewById(R.id.btnSend).performClick();
        StartedApp.idle();
        assertEquals(app.activity.getString(R.string.feedback_dlg_message_empty_error), ShadowToast.getTextOfLatestToast());
        assertNotNull(message.getError());
        assertTrue(app.dialog("main_dialog") instanceof FeedbackDlg);

        // This test never calls installMailApp, so a valid message still finds no receiver and
        // starts nothing.
        message.setText("Hello");
        view.findViewById(R.id.btnSend).performClick();
        StartedApp.idle();
        assertEquals(app.activity.getString(R.string.send_email_not_fount_activity), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void aboutShowsVersionAndLogoOpensOwnedSubscriptions() {
        StartedApp app = new StartedApp();
        app.menu(R.id.menu_about);
        Dialog about = ((DialogFragment) app.dialog("main_dialog")).getDialog();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
        about.findViewById(R.id.appLogo).performLongClick();
        // A long press on the logo lists owned purchases; with nothing bought the count is 0.
        assertEquals("Purchases count: 0; ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void brokenProjectAtStartIsReportedAndSent() throws IOException {
        installMailApp();
        // A truncated XML file in the place of the current project makes loading fail at the next
        // start.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "current.xml"))) {
            out.write("<BoringProject".getBytes("UTF-8"));
        }
        StartedApp app = new StartedApp();
        AlertDialog report = (AlertDialog) ((DialogFragment) app.dialog("send_error_report_dlg")).getDialog();
        assertTrue(shadowOf(report).getMessage().toString().contains(app.activity.getString(R.string.error_project_load)));
        // Accepting the report shares the saved error file.
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Uri uri = sentMail(app).getParcelableExtra(Intent.EXTRA_STREAM);
        // Error files sit under "errors/" and are named with eight digits, an underscore and six
        // digits, ending in ".err".
        assertTrue(uri.toString(), uri.toString().matches(FILES + "errors/\\d{8}_\\d{6}\\.err"));
    }

    @Test
    public void crashReportIsOfferedAtTheNextStart() {
        // Clears any handler left by earlier tests, so the handler read below is the one the app
        // installs at start.
        Thread.setDefaultUncaughtExceptionHandler(null);
        StartedApp first = new StartedApp();
        // Calls the handler directly so the crash is recorded without ending the test thread;
        // destroy() then ends the first run.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        first.destroy();

        installMailApp();
        StartedApp next = new StartedApp();
        String offer = next.activity.getString(R.string.crash_reports_send_request);
        AlertDialog dialog = null;
        // Several dialogs may be shown at start, so the offer is found by its message; if more
        // than one matches, the last one wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && offer.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
                dialog = (AlertDialog) shown;
            }
        }
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent mail = sentMail(next);
        // Crash reports are sent as a list of URIs; one crash gives exactly one file.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertTrue(files.get(0).toString().matches(FILES + "errors/\\d{8}_\\d{6}\\.err"));
    }
}
