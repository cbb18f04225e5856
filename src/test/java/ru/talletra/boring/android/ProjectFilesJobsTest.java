/*
 * Tests creating, saving, opening and deleting projects through MainActivity's menu dialogs under
 * Robolectric. The package-private helpers start(), table() and fill() are shared with other
 * tests. table() flattens every text in the table fragment into one '|'-separated string, so a
 * whole project state can be compared before and after a save, restart or failed load. Dialog
 * helpers type into the main dialog's fields, press its button and idle the looper before the next
 * step reads results.
 */
package ru.talletra.boring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import ru.talletra.boring.android.UI.SendErrorReportDlg;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.calc.CalculatorPoint;
import ru.talletra.boring.core.calc.CalculatorPointParcelable;

/** Project files (issue 9, jobs 24-28), from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFilesJobsTest {
    /** The app after its start, with the welcome dialog closed. */
    static StartedApp start() {
        StartedApp app = new StartedApp();
        DialogFragment welcome = app.dialog("main_dialog");
        // The welcome dialog is dismissed only if it was found; the remaining steps idle either
        // way.
        if (welcome != null) welcome.dismiss();
        StartedApp.idle();
        return app;
    }

    /** Every text the table shows, in order. The table refreshes 100 ms after a change, from a timer. */
    static String table(StartedApp app) {
        // settle() runs pending timers so the table reflects the last change before its texts are
        // read.
        StartedApp.settle();
        StringBuilder text = new StringBuilder();
        // Walks the views depth-first, writing each TextView's text followed by '|'. A bar row
        // thus reads like "|1|0|0%|3.0 m|0.00 m|". EditTexts are TextViews, so field values are
        // included.
        collect(app.activity.findViewById(R.id.fragmentTable), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }

    /** A bore with a surface, a pipe, a calculation point and bars. */
    static void fill(StartedApp app) {
        MainActivity a = app.activity;
        // Surface points as distance and height in metres.
        a.getSurface().add(0, 1.5);
        a.getSurface().add(20, 2);
        Bundle pipe = new Bundle();
        pipe.putFloat("X", 10);
        pipe.putFloat("Y", 3);
        pipe.putFloat("Radius", 0.2f);
        a.onCreateNewCommunication("Circle", pipe);
        // Adds a calculation point at (12, 4) that hangs free, from an empty parcelable built for
        // the call.
        a.onAcceptCalculatePoint(-1, new CalculatorPointParcelable(12, 4, 0, CalculatorPoint.HangType.free));
        app.menu(R.id.menu_add_bar);
    }

    private static void describe(StartedApp app, String text) {
        app.menu(R.id.menu_project_description);
        ((EditText) app.mainDialogView().findViewById(R.id.editDescription)).setText(text);
        // The description takes effect when the close button is pressed; idling lets the dialog
        // finish.
        app.mainDialogView().findViewById(R.id.btnClose).performClick();
        StartedApp.idle();
    }

    private static void save(StartedApp app, String name) {
        app.menu(R.id.menu_save_project);
        ((EditText) app.mainDialogView().findViewById(R.id.editFileName)).setText(name);
        app.mainDialogView().findViewById(R.id.btnSave).performClick();
        StartedApp.idle();
    }

    /** Opens the load dialog and checks its first row. */
    private static View selectFirst(StartedApp app) {
        app.menu(R.id.menu_open_project);
        View view = app.mainDialogView();
        ((ListView) view.findViewById(R.id.listFiles)).performItemClick(null, 0, 0);
        return view;
    }

    @Test
    public void newProjectTakesBarDefaultsAndCurrentProjectOutlivesRestart() {
        StartedApp app = start();
        app.menu(R.id.menu_bar_settings);
        AlertDialog settings = (AlertDialog) ((DialogFragment) app.dialog("main_dialog")).getDialog();
        ((EditText) settings.findViewById(R.id.editBarLength)).setText("3");
        ((CompoundButton) settings.findViewById(R.id.checkboxSaveAsDefault)).setChecked(true);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fill(app);
        describe(app, "old");

        app.menu(R.id.menu_new_project);
        app.menu(R.id.menu_add_bar);
        String table = table(app);
        // The first bar of the new project has length 3.0 m, and the new project has no
        // description.
        assertTrue(table, table.endsWith("|1|0|0%|3.0 m|0.00 m|"));
        assertNull(app.activity.getBoringProject().getDescription());

        app.menu(R.id.menu_add_bar);
        describe(app, "kept");
        table = table(app);
        // Destroying and starting again must bring back the same table and description, so the
        // current project is stored before the activity is gone.
        app.destroy();
        StartedApp restarted = start();
        assertEquals(table, table(restarted));
        assertEquals("kept", restarted.activity.getBoringProject().getDescription());
    }

    @Test
    public void savedProjectOpensIntoResetApp() {
        StartedApp app = start();
        String empty = table(app);
        app.menu(R.id.menu_bar_settings);
        app.mainDialogView().findViewById(R.id.editBendPrecision).performClick();
        // Picks the second bend-precision option before filling the project, so the saved project
        // carries this bar setting.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ((AlertDialog) ((DialogFragment) app.dialog("main_dialog")).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fill(app);
        describe(app, "river crossing");
        String table = table(app);
        save(app, "crossing");
        app.menu(R.id.menu_new_project);
        // A new project gives the same table as a fresh start.
        assertEquals(empty, table(app));
        app.destroy();

        app = start();
        // A new app instance opens the saved file, which must restore its name, table, pipe and
        // description.
        selectFirst(app).findViewById(R.id.btnOpen).performClick();
        assertEquals(table, table(app));
        assertEquals("crossing", app.activity.getBoringProject().getProjectName());
        assertEquals(1, app.activity.getCommunications().size());
        app.menu(R.id.menu_project_description);
        assertEquals("river crossing",
                ((EditText) app.mainDialogView().findViewById(R.id.editDescription)).getText().toString());
    }

    @Test
    public void deleteRemovesTheName() {
        StartedApp app = start();
        save(app, "a");
        save(app, "b");
        View view = selectFirst(app);
        // The remove button asks for confirmation; the file is deleted only after its positive
        // button.
        view.findViewById(R.id.btnRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartedApp.idle();
        assertEquals(1, ((ListView) view.findViewById(R.id.listFiles)).getAdapter().getCount());
        // Deleting "a", the first row, leaves "b" both in the dialog's list and in the activity's
        // file list.
        assertEquals("b", app.activity.getFilesList()[0]);
    }

    @Test
    public void emptyNameAndBrokenFile() throws Exception {
        StartedApp app = start();
        // A name of only spaces is rejected with a toast, and no file is written.
        save(app, "  ");
        assertEquals(app.activity.getString(R.string.open_project_name_is_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.activity.getFilesList().length);

        fill(app);
        String table = table(app);
        // A project file with truncated XML and a non-numeric length; as the only file in the
        // list, it is the first row.
        File broken = new File(app.activity.getFilesDir(), "projects/broken.xml");
        try (FileWriter out = new FileWriter(broken)) {
            out.write("<BoringProject><Boring><BarSettings Length=\"x\"");
        }
        selectFirst(app).findViewById(R.id.btnOpen).performClick();
        SendErrorReportDlg error = app.dialog("send_error_report_dlg");
        assertTrue(((AlertDialog) error.getDialog()).isShowing());
        // A failed load shows the error report dialog and leaves the current project's table
        // unchanged.
        assertEquals(table, table(app));
    }
}
