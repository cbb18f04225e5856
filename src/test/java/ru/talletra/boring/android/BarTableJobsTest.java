/*
 * Drives the bar table only through the app's own UI under Robolectric. Each test calls start(n),
 * which starts a fresh StartedApp, closes the welcome dialog and adds n bars from the menu. It
 * then types into fields, long-presses rows, taps headers, accepts dialogs or swipes on the
 * canvas. Results are checked by reading back row texts, colours and enabled states. After each
 * action the test calls StartedApp.idle or settle, so the table shows the new values before the
 * next assertion.
 */
package ru.talletra.boring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.talletra.boring.Drawing.InteractiveAbs;
import ru.talletra.boring.Drawing.InteractiveCaller;
import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.android.drawing.DrawingGradeAnchor;
import ru.talletra.boring.boring.R;

/** The bar table jobs (issue 6), reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BarTableJobsTest {
    /**
     * Replaced when a test restores the app; the activity field is then refreshed from it.
     */
    private StartedApp app;
    private MainActivity activity;

    /** Starts the app, closes the welcome dialog and adds bars from the menu. */
    private void start(int bars) {
        app = new StartedApp();
        activity = app.activity;
        ((DialogFragment) app.dialog("main_dialog")).dismiss();
        for (int i = 0; i < bars; i++) assertTrue(app.menu(R.id.menu_add_bar));
    }

    private ViewGroup table() {
        return activity.findViewById(R.id.boringTable);
    }

    /** The texts a table row shows, joined with '|'; row 0 is the entry row. */
    private String row(int i) {
        return textsOf(table().getChildAt(i));
    }

    /** The texts a view shows, joined with '|'. */
    private static String textsOf(View v) {
        StringBuilder text = new StringBuilder();
        texts(v, text);
        return text.toString();
    }

    /**
     * Walks views depth-first in child order; EditTexts are TextViews, so typed values appear,
     * while hidden or gone texts are left out, which is why a collapsed column adds nothing to a
     * row string.
     */
    private static void texts(View v, StringBuilder text) {
        if (v instanceof TextView) {
            if (v.getVisibility() == View.VISIBLE) text.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), text);
        }
    }

    /**
     * Depends on the row layout: child 1 of a row is a group whose first child is the angle field.
     */
    private EditText angle(int row) {
        return (EditText) ((ViewGroup) ((ViewGroup) table().getChildAt(row)).getChildAt(1)).getChildAt(0);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the row background is a ColorDrawable; any other drawable fails the cast.
     */
    private int background(int row) {
        return ((ColorDrawable) table().getChildAt(row).getBackground()).getColor();
    }

    /** Long-presses a row and picks an item of the lock menu; returns the menu's item count. */
    private int lockMenu(int row, int item) {
        // The item count is read before an item is clicked, because clicking closes the menu.
        assertTrue(table().getChildAt(row).performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        int count = menu.getListView().getAdapter().getCount();
        shadowOf(menu).clickOnItem(item);
        StartedApp.settle();
        return count;
    }

    private View view(DialogFragment dialog) {
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static void set(View dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static CharSequence error(View dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getError();
    }

    private static void accept(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartedApp.idle();
    }

    private static void tap(View v) {
        assertTrue(v.performClick());
        StartedApp.idle();
    }

    private BoringCanvasView canvas() {
        return activity.findViewById(R.id.boringCanvasView);
    }

    /** A finger down at (x, y), moved to (x, toY) in two steps and lifted. */
    private void swipe(float x, float y, float toY) {
        // Two move steps send a midpoint before the end point, so the drag passes through a real
        // move instead of jumping straight to its end.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, (y + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, x, toY);
        touch(MotionEvent.ACTION_UP, x, toY);
        StartedApp.settle();
    }

    private void touch(int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Down time and event time are equal, and the meta state is 0; the event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        canvas().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The entry marker on the screen. */
    private Point entryMarker() {
        // Maps the entry point (x 0, entry depth) through the viewport's VtoR into the coordinates
        // the touch events use.
        return canvas().getViewport().VtoR(0f, (float) activity.getBars().getInputHeight());
    }

    private DialogFragment openInputPointDialog() {
        Point marker = entryMarker();
        // A down and an up at the same spot make a tap on the marker, which opens the entry point
        // dialog.
        touch(MotionEvent.ACTION_DOWN, marker.x, marker.y);
        touch(MotionEvent.ACTION_UP, marker.x, marker.y);
        return app.dialog("input_point_dlg");
    }

    /** Locks bars up to bar 2 and opens the measured end point dialog of bar 2. */
    private DialogFragment openSpecifyDialog() {
        // Item 0 on an unlocked row locks the bars up to it; on the last locked bar the menu then
        // has two items, and item 1 opens the end point dialog.
        lockMenu(2, 0);
        assertEquals(2, lockMenu(2, 1));
        return app.dialog("specify_bar_dlg");
    }

    private DialogFragment openBarSettings() {
        assertTrue(app.menu(R.id.menu_bar_settings));
        return app.dialog("main_dialog");
    }

    private static long lateUpdateTimers() {
        // Counts live threads with this name across the whole JVM, so timers left by earlier tests
        // are included.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("late_update_timer")).count();
    }

    @Test
    public void tableShowsEntryAndBarRowsAndKeepsTopBarOnRotation() {
        // Forty bars make the table taller than the screen, so scrolling to row 20 gives a
        // non-zero offset to check after recreation.
        start(40);
        assertEquals("Change grade, %", text(R.id.labelChangeGrade));
        assertEquals("Grade, %", text(R.id.labelRestGrade));
        assertEquals("Entry|0%|0.0 m|0.00 m|", row(0));
        assertEquals("1|0|0%|1.0 m|0.00 m|", row(1));
        assertEquals("40|0|0%|40.0 m|0.00 m|", row(40));

        ScrollView scroll = activity.findViewById(R.id.scrollViewBoring);
        int top = table().getChildAt(20).getTop();
        scroll.scrollTo(0, top);
        StartedApp.settle();
        long timers = lateUpdateTimers();
        // Recreating the activity must restore both the rows and the scroll position; the activity
        // field is taken again because the old one is gone.
        app.controller.recreate();
        StartedApp.idle();
        activity = app.controller.get();
        assertEquals("20|0|0%|20.0 m|0.00 m|", row(20));
        assertEquals(top, ((ScrollView) activity.findViewById(R.id.scrollViewBoring)).getScrollY());
        // The old table's timer thread has ended with it. Timers of earlier tests that the
        // collector reclaims meanwhile end too, so the count may only fall.
        StartedApp.settle();
        assertTrue(lateUpdateTimers() <= timers);
    }

    @Test
    public void entryDepthAndGradeFromFieldsDialogAndMarker() {
        start(2);
        // Entry depth 2 m and grade -10 %: bar 2 ends 2 m along, so its depth is 2 + 2 × 0.10 =
        // 2.20 m, showing that a negative grade deepens the bars.
        field(R.id.editInputHeight).setText("2");
        field(R.id.editInputAngle).setText("-10");
        StartedApp.idle();
        assertEquals("Entry|-10%|0.0 m|2.00 m|", row(0));
        assertEquals("2|0|-10%|2.0 m|2.20 m|", row(2));

        DialogFragment dialog = openInputPointDialog();
        View v = view(dialog);
        assertEquals("2", ((EditText) v.findViewById(R.id.editInputHeight)).getText().toString());
        assertEquals("-10", ((EditText) v.findViewById(R.id.editInputAngle)).getText().toString());
        set(v, R.id.editInputHeight, "3.5");
        set(v, R.id.editInputAngle, "-8");
        // After accepting, 3.5 m and -8 % give bar 2 a depth of 3.5 + 2 × 0.08 = 3.66 m, and the
        // main screen's field takes the dialog's value.
        accept(dialog);
        StartedApp.settle();
        assertEquals("3.5", field(R.id.editInputHeight).getText().toString());
        assertEquals("Entry|-8%|0.0 m|3.50 m|", row(0));
        assertEquals("2|0|-8%|2.0 m|3.66 m|", row(2));

        // Dragging the marker one metre down, then its grade handle far up (the grade stops at 100 %).
        Point marker = entryMarker();
        // The target is the screen point one metre less deep than the entry, so the swipe adds
        // exactly 1 m and the depth goes from 3.50 to 4.50.
        swipe(marker.x, marker.y, canvas().getViewport().VtoR(0f, (float) activity.getBars().getInputHeight() - 1f).y);
        assertEquals("Entry|-8%|0.0 m|4.50 m|", row(0));
        BoringCanvasView canvas = canvas();
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        // The array has one slot so that the anonymous caller can store the handle it finds in a
        // local variable.
        final Point[] handle = new Point[1];
        canvas.getScene().forEach(new InteractiveCaller() {
            @Override
            public void call(InteractiveAbs e) {
                if (e instanceof DrawingGradeAnchor) handle[0] = (Point) e.getDragPoint();
            }
        });
        Point screen = canvas.getViewport().VtoR(handle[0]);
        // Three hundred pixels upward moves the grade handle far past its limit, so the check
        // proves that the grade is clamped at 100 %.
        swipe(screen.x, screen.y, screen.y - 300);
        assertEquals("Entry|100%|0.0 m|4.50 m|", row(0));
        assertEquals("100", field(R.id.editInputAngle).getText().toString());
    }

    @Test
    public void editingBarAngleRecomputesFollowingBars() {
        start(3);
        // The bend typed on bar 2 carries into the grade of bar 3, which keeps 30 % although its
        // own bend is 0.
        angle(2).setText("30");
        StartedApp.idle();
        assertEquals("1|0|0%|1.0 m|0.00 m|", row(1));
        assertEquals("2|30|30%|2.0 m|-0.14 m|", row(2));
        assertEquals("3|0|30%|2.9 m|-0.43 m|", row(3));
        // Past the allowed bend (5 %) the angle turns red.
        assertEquals(Color.RED, angle(2).getCurrentTextColor());
        assertEquals(Color.BLACK, angle(3).getCurrentTextColor());
    }

    @Test
    public void addAndRemoveBarsFromMenu() {
        start(3);
        // The value set on bar 3 before it is removed must come back when the bar is re-added.
        angle(3).setText("-3");
        assertTrue(app.menu(R.id.menu_remove_bar));
        assertTrue(app.menu(R.id.menu_remove_bar));
        assertEquals(2, table().getChildCount());
        assertTrue(app.menu(R.id.menu_add_bar));
        assertTrue(app.menu(R.id.menu_add_bar));
        // The removed bars come back with their values.
        assertEquals("3|-3|-3%|3.0 m|0.01 m|", row(3));

        // Locked bars stay.
        lockMenu(2, 0);
        // Locking at row 2 locks bars 1 and 2, so the three removals take only bar 3 and leave the
        // entry row plus two bars, three children in all.
        for (int i = 0; i < 3; i++) app.menu(R.id.menu_remove_bar);
        assertEquals(3, table().getChildCount());
    }

    @Test
    public void lockAndUnlockFromLongPress() {
        start(3);
        int locked = activity.getColor(R.color.color_locked_bar);
        int free = activity.getColor(R.color.color_default_bar);
        // On an unlocked row the menu has one item, and locking row 2 also locks row 1 and
        // disables the entry depth field.
        assertEquals(1, lockMenu(2, 0));
        assertEquals(locked, background(1));
        assertEquals(locked, background(2));
        assertEquals(free, background(3));
        assertFalse(angle(2).isEnabled());
        assertTrue(angle(3).isEnabled());
        assertFalse(field(R.id.editInputHeight).isEnabled());

        // A locked bar before the last locked one offers only unlocking, which frees it and the
        // bars after it.
        lockMenu(3, 0);
        assertEquals(locked, background(3));
        assertEquals(1, lockMenu(2, 0));
        assertEquals(locked, background(1));
        assertEquals(free, background(2));
        assertEquals(free, background(3));
        // A long press on the entry row unlocks everything.
        table().getChildAt(0).performLongClick();
        StartedApp.settle();
        assertEquals(free, background(0));
        assertEquals(free, background(3));
        assertTrue(angle(3).isEnabled());
        assertTrue(field(R.id.editInputAngle).isEnabled());
    }

    @Test
    public void specifyLockedBarEndPoint() {
        start(3);
        DialogFragment dialog = openSpecifyDialog();
        View v = view(dialog);
        // The dialog starts from bar 2's current end: 2 m along, 0 m deep, 0 % grade.
        assertEquals("Measured end of bar 2|Distance, m|2|Depth, m|0|Grade, %|0|Cancel|Accept|", textsOf(v));
        set(v, R.id.editX, "2.1");
        set(v, R.id.editY, "0.2");
        set(v, R.id.editGrade, "-4");
        // Restored, the dialog shows its units and what was typed.
        app = app.restored();
        activity = app.activity;
        dialog = app.dialog("specify_bar_dlg");
        assertEquals("Measured end of bar 2|Distance, m|2.1|Depth, m|0.2|Grade, %|-4|Cancel|Accept|", textsOf(view(dialog)));
        accept(dialog);
        StartedApp.settle();
        assertNull(dialog.getDialog());
        assertEquals("2|-4|-4%|2.1 m|0.20 m|", row(2));
        // Bar 3 follows the measured end: one metre on from 2.1 m gives 3.1 m, and 0.2 + 1 × 0.04
        // = 0.24 m of depth.
        assertEquals("3|0|-4%|3.1 m|0.24 m|", row(3));
        // Child 3 of the row is the distance cell, which is coloured dark green once the end has
        // been measured.
        assertEquals(Color.rgb(0, 100, 0), ((TextView) ((ViewGroup) table().getChildAt(2)).getChildAt(3)).getCurrentTextColor());
    }

    @Test
    public void headerTapSwitchesAngleDisplayAndPreferenceAddsColumn() {
        start(3);
        field(R.id.editInputAngle).setText("-10");
        angle(2).setText("5");
        StartedApp.idle();
        View header = activity.findViewById(R.id.labelChangeGrade);
        // Each tap on the header moves to the next mode, from change of grade in % to bend in %,
        // then bend in degrees, and then back.
        tap(header);
        assertEquals("Bend, %", text(R.id.labelChangeGrade));
        assertEquals("Change grade, %", text(R.id.labelChangeGradeSecond));
        tap(header);
        assertEquals("Bend, °", text(R.id.labelChangeGrade));
        // In degrees the entry -10 % shows as -6, since atan 0.10 ≈ 5.7°, and bar 2's bend of 5 %
        // shows as 3, since atan 0.05 ≈ 2.9°.
        assertEquals("-6", field(R.id.editInputAngle).getText().toString());
        assertEquals("2|3|-3°|2.0 m|0.17 m|", row(2));
        tap(header);
        assertEquals("Change grade, %", text(R.id.labelChangeGrade));
        // Back in percent, bar 2's grade is the entry's -10 % plus its own 5 %, that is -5 %.
        assertEquals("2|5|-5%|2.0 m|0.17 m|", row(2));

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.pref_ui_bend_extended_column_key), true).commit();
        StartedApp.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.labelChangeGradeSecond).getVisibility());
        assertEquals("Bend, %", text(R.id.labelChangeGradeSecond));
        // With the extra column on, a row shows the bend and the grade change side by side before
        // the resulting grade.
        assertEquals("2|5|5%|-5%|2.0 m|0.17 m|", row(2));

        // Only while the bar settings' grade unit is percent.
        DialogFragment settings = openBarSettings();
        view(settings).findViewById(R.id.editGradeValueType).performClick();
        // Item 1 of the grade unit list is a non-percent unit, and choosing it hides the extra
        // column again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        accept(settings);
        assertEquals(View.GONE, activity.findViewById(R.id.labelChangeGradeSecond).getVisibility());
        assertEquals("2|5|-5%|2.0 m|0.17 m|", row(2));
    }

    @Test
    public void barSettingsApplyToBarsAndNewProjects() {
        start(3);
        DialogFragment settings = openBarSettings();
        View v = view(settings);
        set(v, R.id.editBarLength, "2");
        set(v, R.id.editStartPipeLength, "0.5");
        v.findViewById(R.id.editGradeValueType).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        v.findViewById(R.id.editBendPrecision).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((CompoundButton) v.findViewById(R.id.checkboxSaveAsDefault)).setChecked(true);
        accept(settings);
        StartedApp.settle();
        assertNull(settings.getDialog());
        assertEquals("Start|0|0%|0.5 m|0.00 m|", row(1));
        // A 0.5 m starting pipe followed by 2 m bars puts the end of bar 2, shown on row 3, at 0.5
        // + 2 + 2 = 4.5 m.
        assertEquals("2|0|0%|4.5 m|0.00 m|", row(3));
        // Bends are now kept in tenths of a degree: 1.5 % becomes 0.9°, that is 1.6 %.
        angle(2).setText("1.5");
        StartedApp.idle();
        assertEquals("1|1.5|1.6%|2.5 m|-0.02 m|", row(2));

        // The new project must take the saved defaults, so its first row is again the 0.5 m
        // starting pipe.
        assertTrue(app.menu(R.id.menu_new_project));
        StartedApp.settle();
        assertTrue(app.menu(R.id.menu_add_bar));
        assertEquals("Start|0|0%|0.5 m|0.00 m|", row(1));
    }

    @Test
    public void bendConverterFillsBarSettings() {
        start(2);
        DialogFragment settings = openBarSettings();
        View v = view(settings);
        set(v, R.id.editBarLength, "2");
        set(v, R.id.editBarCurve, "10");
        v.findViewById(R.id.btnBendConverter).performClick();
        DialogFragment converter = app.dialog("bend_converter_dlg");
        View c = view(converter);
        // A 10 % bend over 2 m is atan 0.10 ≈ 0.0997 rad ≈ 5.7°, which gives a radius of 2 /
        // 0.0997 ≈ 20.07 m.
        assertEquals("Bend converter|Bar length, m|2|Bend radius, m|20.07|Bend per bar, %|10|Bend per bar, °|5.7|Close|Insert|", textsOf(c));
        set(c, R.id.editDegree, "2");
        // Entering 2° recomputes the other fields: tan 2° ≈ 3.5 % and 2 / 0.0349 rad ≈ 57.3 m.
        assertEquals("Bend converter|Bar length, m|2|Bend radius, m|57.3|Bend per bar, %|3.5|Bend per bar, °|2|Close|Insert|", textsOf(c));
        accept(converter);
        assertNull(converter.getDialog());
        // Insert copies the rounded percent into the settings dialog, so the allowed bend becomes
        // 3.5 %.
        assertEquals("3.5", ((EditText) v.findViewById(R.id.editBarCurve)).getText().toString());
        accept(settings);
        StartedApp.settle();
        // With 2 m bars, bar 2 ends at 4.0 m.
        assertEquals("2|0|0%|4.0 m|0.00 m|", row(2));
        // 4 % now exceeds the allowed bend.
        angle(2).setText("4");
        StartedApp.idle();
        assertEquals(Color.RED, angle(2).getCurrentTextColor());
    }

    @Test
    public void inputPointDialogMarksUnparsableField() {
        start(1);
        field(R.id.editInputHeight).setText("2");
        DialogFragment dialog = openInputPointDialog();
        View v = view(dialog);
        set(v, R.id.editInputHeight, "");
        accept(dialog);
        assertEquals("Incorrect value", String.valueOf(error(v, R.id.editInputHeight)));
        assertNull(error(v, R.id.editInputAngle));
        assertTrue(dialog.getDialog().isShowing());
        StartedApp.settle();
        // The entry row keeps the 2 m depth typed on the main screen, so the rejected dialog
        // changed nothing.
        assertEquals("Entry|0%|0.0 m|2.00 m|", row(0));
    }

    @Test
    public void barSettingsRejectZeroLength() {
        start(2);
        DialogFragment settings = openBarSettings();
        View v = view(settings);
        set(v, R.id.editBarLength, "0");
        accept(settings);
        assertEquals("Bar length must be greater than zero", ShadowToast.getTextOfLatestToast());
        assertEquals("Bar length must be greater than zero", String.valueOf(error(v, R.id.editBarLength)));
        assertTrue(settings.getDialog().isShowing());
        // The zero length is rejected with both a toast and a field error, and the bars keep their
        // 1 m length.
        assertEquals("2|0|0%|2.0 m|0.00 m|", row(2));
    }

    @Test
    public void specifiedPointTooFarFromBarStart() {
        start(3);
        DialogFragment dialog = openSpecifyDialog();
        View v = view(dialog);
        set(v, R.id.editX, "3.6");
        accept(dialog);
        String message = "The point is too far from the start of the bar";
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(message, String.valueOf(error(v, R.id.editX)));
        assertEquals(message, String.valueOf(error(v, R.id.editY)));
        assertNotNull(dialog.getDialog());
        StartedApp.settle();
        // The rejected point changes nothing: bar 2 still ends at 2.0 m with zero depth.
        assertEquals("2|0|0%|2.0 m|0.00 m|", row(2));
    }
}
