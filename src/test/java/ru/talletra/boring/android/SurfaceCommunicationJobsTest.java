package ru.talletra.boring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.android.communications.CommunicationUI;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.PointAccess;
import ru.talletra.boring.core.communications.Communication;
import ru.talletra.boring.core.communications.CommunicationHorizontal;

/** Ground surface and communications, jobs 18-23 (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class SurfaceCommunicationJobsTest {
    private static final int CIRCLE = 0, WELL = 1, HORIZONTAL = 2;
    private StartedApp app;
    private MainActivity activity;
    private View canvas;

    @Before
    public void start() {
        app = new StartedApp();
        activity = app.activity;
        ((DialogFragment) app.dialog("main_dialog")).dismiss();
        // Ten flat bars of 1 m from the entry at height 0: the bore runs along y = 0 up to x = 10.
        for (int i = 0; i < 10; i++) {
            app.menu(R.id.menu_add_bar);
        }
        canvas = activity.findViewById(R.id.boringCanvasView);
    }

    private Viewport viewport() {
        return ((BoringCanvasView) canvas).getViewport();
    }

    /** A finger on the drawing at model point (x, y), moved by (dx, dy) pixels, then lifted. */
    private void touch(double x, double y, float dx, float dy) {
        Point p = viewport().VtoR((float) x, (float) y);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.getX(), p.getY(), 0));
        if (dx != 0 || dy != 0) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, p.getX() + dx / 2, p.getY() + dy / 2, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, p.getX() + dx, p.getY() + dy, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, p.getX() + dx, p.getY() + dy, 0));
        StartedApp.idle();
    }

    /** Long-press on empty drawing below the bore and pick an item of the context menu. */
    private void contextMenu(int itemId) {
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        StartedApp.idle();
    }

    private AlertDialog dialog(String tag) {
        return (AlertDialog) ((DialogFragment) app.dialog(tag)).getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        StartedApp.idle();
    }

    /** Picks the type in the list the context menu or the communications list opened. */
    private AlertDialog pickType(int type) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        StartedApp.idle();
        return dialog("communication_dlg");
    }

    /** Adds a communication at (x, depth below ground) from the drawing's context menu. */
    private Communication addFromDrawing(int type, String x, String depth) {
        contextMenu(R.id.menu_item_add_communication);
        AlertDialog dlg = pickType(type);
        type(dlg, R.id.editX, x);
        type(dlg, R.id.editY, depth);
        if (type == HORIZONTAL) {
            type(dlg, R.id.editEndX, "8");
            type(dlg, R.id.editEndY, depth);
        }
        click(dlg, DialogInterface.BUTTON_POSITIVE);
        return activity.getCommunications().get(activity.getCommunications().size() - 1);
    }

    /** The communications list laid out, so its rows exist. */
    private ListView communicationsList() {
        ListView list = app.dialog("main_dialog").getView().findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String rowText(ListView list, int row, int id) {
        TextView text = list.getChildAt(row).findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void typedSurfaceChangesTableDepths() throws Exception {
        app.typeSurface("0", "2", "20", "2");
        assertNull(app.dialog("main_dialog"));
        assertEquals(2, activity.getSurface().size());
        assertEquals(2.0, activity.getSurface().getHeight(5), 1e-9);
        // The table refreshes its depths a moment after the surface changed.
        Thread.sleep(300);
        StartedApp.idle();
        assertEquals("2", ((EditText) activity.findViewById(R.id.editInputHeight)).getText().toString());
        ArrayList<View> depths = new ArrayList<>();
        activity.findViewById(R.id.boringTable).findViewsWithText(depths, "2.00 m", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(11, depths.size());
    }

    @Test
    public void surfacePointAddedEditedMovedAndRemovedOnDrawing() {
        contextMenu(R.id.menu_item_addnew_surface_point);
        AlertDialog add = dialog("surface_point_dlg");
        type(add, R.id.editX, "2");
        type(add, R.id.editY, "0.5");
        click(add, DialogInterface.BUTTON_POSITIVE);
        PointAccess point = activity.getSurface().get(0);
        assertEquals(2.0, point.getX(), 1e-9);
        assertEquals(0.5, point.getY(), 1e-9);

        touch(2, 0.5, 0, 0);
        AlertDialog edit = dialog("surface_point_dlg");
        assertEquals("2", text(edit, R.id.editX));
        assertEquals("0.5", text(edit, R.id.editY));
        type(edit, R.id.editY, "1");
        click(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1.0, point.getY(), 1e-9);

        touch(2, 1, 40, 0);
        assertTrue(point.getX() > 2.2);

        touch(point.getX(), 1, 0, 0);
        click(dialog("surface_point_dlg"), DialogInterface.BUTTON_NEGATIVE);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, activity.getSurface().size());
    }

    @Test
    public void communicationOfEachTypeAddedAtGroundRelativeDepth() {
        // The ground lies 1 m above the bore, so a depth of 1 m is the bore's height.
        app.typeSurface("0", "1");
        Communication circle = addFromDrawing(CIRCLE, "4", "1");
        assertEquals("CommunicationUICircle", circle.getClass().getSimpleName());
        assertEquals(4.0, circle.getCenter().getX(), 1e-6);
        assertEquals(0.0, circle.getCenter().getY(), 1e-6);
        Communication well = addFromDrawing(WELL, "6", "2");
        assertEquals("CommunicationUIWell", well.getClass().getSimpleName());
        assertEquals(-1.0, well.getCenter().getY(), 1e-6);

        app.menu(R.id.menu_communications);
        app.dialog("main_dialog").getView().findViewById(R.id.btnAddNew).performClick();
        StartedApp.idle();
        AlertDialog dlg = pickType(HORIZONTAL);
        type(dlg, R.id.editX, "2");
        type(dlg, R.id.editY, "0.5");
        type(dlg, R.id.editEndX, "5");
        type(dlg, R.id.editEndY, "1.5");
        type(dlg, R.id.editName, "Cable");
        click(dlg, DialogInterface.BUTTON_POSITIVE);
        CommunicationHorizontal line = (CommunicationHorizontal)
                ((CommunicationUI) activity.getCommunications().get(2)).getCommunication();
        assertEquals(0.5, line.getLeftPoint().getY(), 1e-6);
        assertEquals(5.0, line.getRightPoint().getX(), 1e-6);
        assertEquals(-0.5, line.getRightPoint().getY(), 1e-6);
        assertEquals(0.055, line.getRadius(), 1e-6);
        assertEquals("Cable (Horizontal pipe)", rowText(communicationsList(), 2, R.id.text));
    }

    @Test
    public void communicationEditedMovedAndRemoved() {
        Communication pipe = addFromDrawing(CIRCLE, "4", "1");
        // A tap on the drawing opens it prefilled; it is made movable there.
        touch(4, -1, 0, 0);
        AlertDialog edit = dialog("communication_dlg");
        assertEquals("4", text(edit, R.id.editX));
        assertEquals("1", text(edit, R.id.editY));
        type(edit, R.id.editY, "2");
        ((android.widget.CheckBox) edit.findViewById(R.id.checkboxFixed)).setChecked(false);
        click(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals(-2.0, pipe.getCenter().getY(), 1e-6);

        touch(4, -2, 50, 0);
        assertTrue(pipe.getCenter().getX() > 4.3);

        Communication line = addFromDrawing(HORIZONTAL, "6", "1");
        app.menu(R.id.menu_communications);
        ListView list = communicationsList();
        list.performItemClick(list.getChildAt(1), 1, 1);
        StartedApp.idle();
        AlertDialog hor = dialog("communication_edit_dlg");
        assertEquals("8", text(hor, R.id.editEndX));
        type(hor, R.id.editEndX, "9");
        click(hor, DialogInterface.BUTTON_POSITIVE);
        assertEquals(7.5, line.getCenter().getX(), 1e-6);

        list = communicationsList();
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartedApp.idle();
        click(dialog("communication_edit_dlg"), DialogInterface.BUTTON_NEGATIVE);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, activity.getCommunications().size());
        assertTrue(activity.getCommunications().get(0) == line);
    }

    @Test
    public void communicationsListedWithTheirCrossings() {
        addFromDrawing(CIRCLE, "4", "0");
        addFromDrawing(CIRCLE, "4", "1");
        app.menu(R.id.menu_communications);
        ListView list = communicationsList();
        assertEquals("Pipe", rowText(list, 0, R.id.text));
        assertEquals("Distance 4, depth 0, diameter 0.11", rowText(list, 0, R.id.textDescription));
        assertEquals("Crosses bar 4", rowText(list, 0, R.id.textIntersection));
        assertNull(rowText(list, 1, R.id.textIntersection));

        // Removing a row from its Remove button updates the list.
        list.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        StartedApp.idle();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        list = communicationsList();
        assertEquals(1, list.getCount());
        assertEquals("Distance 4, depth 1, diameter 0.11", rowText(list, 0, R.id.textDescription));
    }

    @Test
    public void boreCrossingsDetectedForEachType() {
        // Crossed: a pipe on the bore, a well whose bottom lies below it, a line passing through it.
        assertEquals(3, addFromDrawing(CIRCLE, "4", "0.05").isCrossing(activity.getBars()));
        assertEquals(5, addFromDrawing(WELL, "6", "0.5").isCrossing(activity.getBars()));
        assertEquals(2, addFromDrawing(HORIZONTAL, "3", "0").isCrossing(activity.getBars()));
        // Clear of the bore.
        assertEquals(-1, addFromDrawing(CIRCLE, "4", "0.2").isCrossing(activity.getBars()));
        assertEquals(-1, addFromDrawing(WELL, "6", "-0.5").isCrossing(activity.getBars()));
        assertEquals(-1, addFromDrawing(HORIZONTAL, "3", "0.5").isCrossing(activity.getBars()));
    }

    @Test
    public void negativeSurfaceDistanceIsRefused() {
        View view = app.typeSurface("-5", "1");
        assertNotNull(app.dialog("main_dialog"));
        assertEquals(activity.getString(R.string.error_user_input_error), ShadowToast.getTextOfLatestToast());
        EditText x = ((ViewGroup) view.findViewById(R.id.layoutTable)).getChildAt(0).findViewById(R.id.editX);
        assertNotNull(x.getError());
        assertEquals(0, activity.getSurface().size());
    }

    @Test
    public void horizontalLineEndingBeforeItsStartIsRefused() {
        contextMenu(R.id.menu_item_add_communication);
        AlertDialog dlg = pickType(HORIZONTAL);
        type(dlg, R.id.editX, "5");
        type(dlg, R.id.editEndX, "3");
        click(dlg, DialogInterface.BUTTON_POSITIVE);
        String error = activity.getString(R.string.error_comm_hor_end_must_greater_then_start);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(error, ((EditText) dlg.findViewById(R.id.editEndX)).getError().toString());
        assertTrue(dlg.isShowing());
        assertEquals(0, activity.getCommunications().size());
    }
}
