/*
 * Drives the export menu and the settings screen of a running MainActivity under Robolectric,
 * using native graphics so image exports really encode. app() builds one bore through the activity
 * and its table: a surface, an entry depth, two bars, a grade change and a pipe. It can also
 * register an activity that accepts ACTION_SEND. choose() and export() open the export dialog,
 * click a method and read back the shared file through the content resolver. Other tests change
 * settings by writing the default SharedPreferences directly and committing, then check the table,
 * the input parsing or the exported bytes.
 */
package ru.talletra.boring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;

import ru.talletra.boring.android.UI.BoringTable;
import ru.talletra.boring.boring.R;

/** Exports and settings (issue 10, jobs 29-37), from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportSettingsJobsTest {
    /**
     * Row positions in the export dialog's list. choose() passes them as both position and id to
     * performItemClick, so they must follow the dialog's order; the first test checks there are 4
     * rows.
     */
    private static final int TABLE = 0, SURFACE = 1, PIPES = 2, IMAGE = 3;

    /** A typed bore: entry 2 m deep, two bars, the first turned 5 %; ground from 4 m; a pipe. */
    private static StartedApp app(boolean mailApp) throws Exception {
        // Starts the app with the welcome dialog already dismissed, so the export and settings
        // dialogs become the main dialog.
        StartedApp app = ProjectFilesJobsTest.start();
        // Surface points as distance and height in metres. The surface CSV lists them after the
        // point already at 0 m, height 1: "0;0;1", "1;4;1", "2;10;2.5".
        app.activity.getSurface().add(4, 1);
        app.activity.getSurface().add(10, 2.5);
        ((EditText) app.activity.findViewById(R.id.editInputHeight)).setText("2");
        app.menu(R.id.menu_add_bar);
        app.menu(R.id.menu_add_bar);
        // Lets the delayed table refresh run, so the row for bar 0 exists before the next line
        // looks it up.
        ProjectFilesJobsTest.table(app);
        BoringTable table = (BoringTable) app.activity.findViewById(R.id.boringTable);
        ((EditText) ((ViewGroup) table.getBarViewGroup(0).findViewById(R.id.colorFrameForEdit)).getChildAt(0)).setText("5");
        // Y is given negative and Radius as half the size, so the pipe CSV shows depth 1.5 and
        // diameter 0.2 for Y -1.5 and Radius 0.1.
        Bundle pipe = new Bundle();
        pipe.putFloat("X", 3);
        pipe.putFloat("Y", -1.5f);
        pipe.putFloat("Radius", 0.1f);
        pipe.putString("NAME", "gas");
        app.activity.onCreateNewCommunication("Circle", pipe);
        // Without this receiver no activity takes ACTION_SEND, and the export shows a toast
        // instead of starting one; noAppForSharedFileAndUnknownCharset relies on that.
        if (mailApp) {
            ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
            shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(mail);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("*/*");
            shadowOf(app.activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        }
        return app;
    }

    /**
     * Idling the main looper after the click lets the export write its file and start its activity
     * before the caller reads the started intent.
     */
    private static void choose(StartedApp app, int method) {
        app.menu(R.id.menu_export);
        ((ListView) app.mainDialogView().findViewById(R.id.list)).performItemClick(null, method, method);
        StartedApp.idle();
    }

    /** Picks an export method from the menu's dialog and reads the file shared with ACTION_SEND. */
    private static byte[] export(StartedApp app, int method, String type) throws Exception {
        choose(app, method);
        Intent send = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // Read through the FileProvider; closing its descriptor fails on this JVM, so it stays open.
        InputStream in = app.activity.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The loop ends on 0 or -1 from read, so an empty file gives an empty array.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String csv(StartedApp app, int method) throws Exception {
        // Decodes as UTF-8, which matches only while no charset preference is stored.
        // exportSettings decodes with the charset it sets instead.
        return new String(export(app, method, "application/octet-stream"), "UTF-8");
    }

    /**
     * Tests write these preferences directly. The app has to pick up committed changes without any
     * settings screen being shown.
     */
    private static SharedPreferences prefs(StartedApp app) {
        return PreferenceManager.getDefaultSharedPreferences(app.activity);
    }

    @Test
    public void exportMenuListsMethodsAndSharesBoreLog() throws Exception {
        StartedApp app = app(true);
        app.menu(R.id.menu_export);
        View dialog = app.mainDialogView();
        assertEquals(4, ((ListView) dialog.findViewById(R.id.list)).getAdapter().getCount());
        String notice = ((TextView) dialog.findViewById(R.id.labelDescription)).getText().toString();
        // The dialog's notice names the export folder under the app's files directory.
        assertTrue(notice, notice.contains(app.activity.getFilesDir() + "/export"));
        // Closes the dialog with its negative button, so csv() below opens a fresh one from the
        // menu.
        app.mainDialogView().findViewById(android.R.id.button2).performClick();

        // Fields are split by ';' with '.' decimals by default, and the Entry row comes first. Bar
        // 2 has a change of 0 but keeps the 5 % grade bar 1 set, and each bar adds 1.0 m of
        // distance.
        assertEquals("Bar;Change grade, %;Depth, m;Distance, m;Grade, %\n"
                + "Entry;;1;0;0\n1;5;0.98;1.0;5\n2;0;0.93;2.0;5\n", csv(app, TABLE));

        // Restored after the process was killed, the open dialog still lists the methods.
        app.menu(R.id.menu_export);
        // restored() rebuilds the activity from saved state while the export dialog is open. This
        // checks that the dialog fragment rebuilds its list without the original instance.
        app = app.restored();
        assertEquals(4, ((ListView) app.mainDialogView().findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void surfaceCsv() throws Exception {
        assertEquals("No.;Distance, m;Height, m\n0;0;1\n1;4;1\n2;10;2.5\n", csv(app(true), SURFACE));
    }

    @Test
    public void communicationsCsv() throws Exception {
        // The Type column reads "Pipe" for a "Circle" communication, and every line, including the
        // header, ends with a separator.
        assertEquals("Type;Name;Distance, m;Depth, m;Diameter, m;\nPipe;gas;3;1.5;0.2;\n", csv(app(true), PIPES));
    }

    @Test
    public void drawingImage() throws Exception {
        byte[] png = export(app(true), IMAGE, "image/*");
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Only the decoded size is bounded from below, since the exact pixel size depends on the
        // drawing.
        assertTrue(image.getWidth() >= 600 && image.getHeight() >= 100);
    }

    @Test
    public void settingsScreenHasTwoPagesAndToolbar() throws Exception {
        StartedApp app = ProjectFilesJobsTest.start();
        app.menu(R.id.menu_settings);
        // The menu only fires an intent for SettingsActivity. Robolectric does not launch it, so
        // the test builds the activity from that same intent.
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        SettingsActivity headers = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Without a fragment extra the activity shows its header list, here with two pages.
        assertEquals(2, headers.getListView().getAdapter().getCount());
        // EXTRA_SHOW_FRAGMENT opens the export page straight away instead of the headers.
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.ExportSettingsFragment.class.getName());
        SettingsActivity export = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(export.getString(R.string.pref_export_title), export.toolbar.getTitle());
        PreferenceFragment page = (PreferenceFragment) export.getFragmentManager().getFragments().get(0);
        assertNotNull(page.findPreference(export.getString(R.string.pref_export_csv_charset_key)));
        // Child 0 of the toolbar is expected to be its navigation button; clicking it finishes the
        // activity.
        export.toolbar.getChildAt(0).performClick();
        assertTrue(export.isFinishing());
    }

    @Test
    public void imperialUnitsShowInTable() throws Exception {
        StartedApp app = app(false);
        Intent intent = new Intent(app.activity, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.UISettingsFragment.class.getName());
        SettingsActivity ui = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragment page = (PreferenceFragment) ui.getFragmentManager().getFragments().get(0);
        ((ListPreference) page.findPreference(ui.getString(R.string.pref_ui_notation_key))).setValue("imperial");
        String table = ProjectFilesJobsTest.table(app);
        // The 2 m entry depth shows as 2 / 0.3048 ≈ 6.56 ft.
        assertTrue(table, table.startsWith("Entry depth, ft|6.56|"));
        assertTrue(table, table.endsWith("|2|0|5%|6.6 ft|6.32 ft|"));

        // Typed in feet point inches, "-0.6" is six inches above the ground, which lies at 1 m.
        prefs(app).edit().putString(app.activity.getString(R.string.pref_ui_imperial_input_depth_key), "foots_point_inches").commit();
        ((EditText) app.activity.findViewById(R.id.editInputHeight)).setText("-0.6");
        assertEquals(1.1524, app.activity.getBars().getInputHeight(), 1e-6);
    }

    @Test
    public void rulersAndExtraColumn() throws Exception {
        StartedApp app = ProjectFilesJobsTest.start();
        // By default the scale text is shown and the second grade-change label is hidden.
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.textScale).getVisibility());
        assertEquals(View.GONE, app.activity.findViewById(R.id.labelChangeGradeSecond).getVisibility());
        // Keeping only "left" in the portrait rulers set hides the scale text, and the extended
        // bend column shows the second grade-change label. Idling lets the activity apply the
        // committed change.
        prefs(app).edit().putStringSet(app.activity.getString(R.string.pref_ui_rulers_portrait_key), new HashSet<>(Arrays.asList("left")))
                .putBoolean(app.activity.getString(R.string.pref_ui_bend_extended_column_key), true).commit();
        StartedApp.idle();
        assertEquals(View.GONE, app.activity.findViewById(R.id.textScale).getVisibility());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.labelChangeGradeSecond).getVisibility());
    }

    @Test
    public void exportSettings() throws Exception {
        StartedApp app = app(true);
        // All three export settings go in one commit: UTF-16 text, comma decimals and a JPEG
        // drawing.
        prefs(app).edit().putString(app.activity.getString(R.string.pref_export_csv_charset_key), "UTF-16")
                .putString(app.activity.getString(R.string.pref_export_csv_decimal_delimiter_key), "comma")
                .putString(app.activity.getString(R.string.pref_export_image_file_key), "jpeg").commit();
        String surface = new String(export(app, SURFACE, "application/octet-stream"), "UTF-16");
        // With the comma delimiter, the point at height 2.5 is written as "2,5", while ';' still
        // separates the fields.
        assertTrue(surface, surface.endsWith("\n2;10;2,5\n"));
        byte[] jpeg = export(app, IMAGE, "image/*");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The options only collect the decoded format, so outMimeType tells whether JPEG was
        // written rather than PNG.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void noAppForSharedFileAndUnknownCharset() throws Exception {
        StartedApp app = app(false);
        choose(app, SURFACE);
        // With no receiver, the toast is shown and no activity is started.
        assertEquals(app.activity.getString(R.string.send_email_not_fount_activity), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        // A fresh app with the receiver, so the charset case below has something to share with.
        app = app(true);
        prefs(app).edit().putString(app.activity.getString(R.string.pref_export_csv_charset_key), "no-such-charset").commit();
        // An unknown charset name does not stop the export. The header, plain ASCII text, reads
        // correctly in the platform default charset.
        String surface = new String(export(app, SURFACE, "application/octet-stream"), Charset.defaultCharset());
        assertTrue(surface, surface.startsWith("No.;Distance, m;Height, m\n0;0;1\n"));
    }
}
