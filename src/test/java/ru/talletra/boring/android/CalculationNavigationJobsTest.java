/*
 * Robolectric tests drive the app's menus, dialogs, table and drawing through real view calls and
 * synthetic touch events, then check the calculator's target points, the bar list, the surface and
 * the drawing's viewport. Every test but the last begins with start(), and all helpers share the
 * field app, which restored() or a new StartedApp replaces partway through a test. Planning chains
 * plan, addTarget, typePoint and button, each ending with an idle so posted work has run before
 * the next read. Anything that reads the viewport first goes through canvas(), which lays out and
 * draws one frame.
 */
package ru.talletra.boring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.android.UI.BoringTable;
import ru.talletra.boring.android.UI.CalculateParams2Dlg;
import ru.talletra.boring.android.UI.TakeMyMoneyDlg;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.Surface;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.exceptions.CalcConditionsException;
import ru.talletra.boring.core.math.Conditions;

/** Calculation and navigation, jobs 10-17 (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class CalculationNavigationJobsTest {
    /**
     * Tag of the point dialog that the plan dialog's add button opens; addTarget fills it, and the
     * too-close check expects it to stay open after a refusal.
     */
    private static final String EDIT = "calculate_point_edit_dlg";

    /**
     * Replaced by restored() and by new StartedApp() after destroy, so views and dialogs read
     * after a restart must be looked up again through this field.
     */
    private StartedApp app;

    /**
     * The main_dialog showing at start is dismissed so that later menu calls and drawing touches
     * are not blocked by it.
     */
    private void start() {
        app = new StartedApp();
        ((DialogFragment) app.dialog("main_dialog")).dismiss();
        StartedApp.idle();
    }

    /**
     * Returns the dialog window's decor view, so findViewById reaches the fields inside the
     * fragment found by tag; a dialog under that tag must already be showing.
     */
    private View view(String tag) {
        return ((DialogFragment) app.dialog(tag)).getDialog().getWindow().getDecorView();
    }

    /**
     * which is one of the DialogInterface button constants; the idle after the click runs the
     * click's posted work before the test reads any state.
     */
    private void button(String tag, int which) {
        ((AlertDialog) ((DialogFragment) app.dialog(tag)).getDialog()).getButton(which).performClick();
        StartedApp.idle();
    }

    /** Types x and depth into the open point dialog and accepts it. */
    private void typePoint(String tag, String x, String depth) {
        ((EditText) view(tag).findViewById(R.id.editX)).setText(x);
        ((EditText) view(tag).findViewById(R.id.editY)).setText(depth);
        // Accepting goes through button so that the idle runs after the click.
        button(tag, DialogInterface.BUTTON_POSITIVE);
    }

    /** Adds a target point in the open plan dialog. */
    private void addTarget(String x, String depth) {
        // btnAddNew opens the EDIT dialog, which typePoint then fills and accepts.
        app.mainDialogView().findViewById(R.id.btnAddNew).performClick();
        typePoint(EDIT, x, depth);
    }

    /** Plans through the targets; the table refills 100 ms after the bars change. */
    private void plan(String... xDepth) throws InterruptedException {
        // xDepth is read in pairs: plan("10", "2", "20", "1") adds a target at x 10 with depth 2,
        // then one at x 20 with depth 1. An odd count reads past the end of the array.
        app.menu(R.id.menu_calculate);
        for (int i = 0; i < xDepth.length; i += 2) addTarget(xDepth[i], xDepth[i + 1]);
        app.mainDialogView().findViewById(R.id.btnAccept).performClick();
        // 200 ms is twice the 100 ms refill delay, so the refill is already due when the looper
        // idles.
        Thread.sleep(200);
        StartedApp.idle();
    }

    /**
     * Depths are typed as positive numbers, and the bore's y comes back negative: a target at x 10
     * with depth 2 gives about -2 here.
     */
    private double yAt(double x) throws Exception {
        return app.activity.getBars().getPoint(x).getY();
    }

    /**
     * Null before any plan has been accepted and after a plan ends; otherwise it holds the target
     * points.
     */
    private CalcSettings calc() {
        return app.activity.getCalculator().getCalcSettings();
    }

    /** The drawing after a frame: the layout runs, and the scene's bounds are taken while it draws. */
    private BoringCanvasView canvas() {
        // Idling first lets layout give the view a size; with a width or height of 0,
        // Bitmap.createBitmap would throw IllegalArgumentException.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        BoringCanvasView canvas = (BoringCanvasView) app.activity.findViewById(R.id.boringCanvasView);
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        return canvas;
    }

    /**
     * The rectangle is in scene units, the same units as target x, so its centre and width can be
     * compared across pans and restarts.
     */
    private RectF visible() {
        return canvas().getViewport().getViewportRect();
    }

    /**
     * Each event has a single pointer and meta state 0, and it is recycled after dispatch because
     * MotionEvent instances are pooled.
     */
    private static void touch(View v, long downTime, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** One finger from (x, y) by (dx, dy) and held still before it is up, or a tap when both are 0. */
    private static void drag(View v, float x, float y, float dx, float dy) {
        // A hold of 900 ms means the finger rests at the end point before it is lifted.
        flick(v, x, y, dx, dy, 900);
    }

    /** As drag, but the finger is up after the last move at once when hold is 0. */
    private static void flick(View v, float x, float y, float dx, float dy, int hold) {
        // For dx of -100 the moves arrive at t+10 to t+40 at x-25, x-50, x-75 and x-100. With a
        // hold of 900, a still move comes at t+940 and the up at t+950. With a hold of 0, the up
        // comes at t+50, only 10 ms after the last move. When dx and dy are both 0, no moves are
        // sent.
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4 && (dx != 0 || dy != 0); i++) {
            touch(v, t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        // This still move at the end point means the last motion before the up is hold ms of no
        // movement, which is what separates a drag from the coasting flick.
        if (hold > 0) touch(v, t, t + 40 + hold, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, t, t + 50 + hold, MotionEvent.ACTION_UP, x + dx, y + dy);
        StartedApp.idle();
    }

    /** Drags the drawing's object at the scene point (x, y) by (dx, dy) pixels, or taps it. */
    private void dragAt(double x, double y, float dx, float dy) {
        // VtoR maps scene coordinates to view pixels. canvas() runs again for the drag itself, so
        // the touch lands on a view that has just drawn with this viewport.
        Point p = canvas().getViewport().VtoR(x, y);
        drag(canvas(), p.x, p.y, dx, dy);
    }

    /**
     * The looper is idled for a full second while the finger is down, so delayed long-press
     * callbacks fire before the up; the tests then choose context items at that spot.
     */
    private void longPress(float x, float y) {
        View canvas = canvas();
        long t = SystemClock.uptimeMillis();
        touch(canvas, t, t, MotionEvent.ACTION_DOWN, x, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(canvas, t, t + 1000, MotionEvent.ACTION_UP, x, y);
        StartedApp.idle();
    }

    /** Picks an item of the drawing's context menu, which the activity passes to the fragment. */
    private void contextItem(int id) {
        // The RoboMenuItem carries only the item id; the tests always press on the drawing first,
        // at the place the item should act on.
        app.activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(id));
        StartedApp.idle();
    }

    /** Moves the go-to panel's seek bar to m metres and closes the panel. */
    private void goTo(int m) {
        // A frame is drawn before the menu opens so the viewport has bounds to move, and another
        // after setProgress so the new position is applied before the panel is dismissed.
        canvas();
        app.menu(R.id.menu_goto);
        ((SeekBar) app.mainDialogView().findViewById(R.id.seekValueMetre)).setProgress(m);
        canvas();
        ((DialogFragment) app.dialog("main_dialog")).dismiss();
        StartedApp.idle();
    }

    /**
     * Until this flag is set, the add-point and lock context items open TakeMyMoneyDlg rather than
     * acting, as the tests below check.
     */
    private void paid() {
        ((MyApp) app.activity.getApplication()).getFullVersionAccess().set(true);
    }

    /**
     * Two targets are planned, then the test checks the bore's depth at each, an unbroken drawn
     * curve, the list of the reopened plan, flags kept across a restore, and a re-plan after one
     * row is removed.
     */
    @Test
    public void planPutsTheBoreThroughTypedTargets() throws Exception {
        start();
        plan("10", "2", "20", "1");
        assertEquals(-2, yAt(10), 0.05);
        assertEquals(-1, yAt(20), 0.05);
        assertTrue(app.activity.getCalculator().isCalcOn());
        // The drawing shows the planned curve unbroken: each stroke starts where the one before ends.
        int color = app.activity.getResources().getColor(R.color.drawing_calculator_main_color);
        List<float[]> strokes = new ArrayList<>();
        BoringCanvasView drawing = canvas();
        // The anonymous Canvas only records drawLine calls in that colour; every other draw call
        // still paints into the bitmap.
        drawing.draw(new Canvas(Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                if (paint.getColor() == color) strokes.add(new float[] {x0, y0, x1, y1});
            }
        });
        // Only x is checked for continuity: index 2 is the end x of the previous stroke and index
        // 0 is the start x of the next, and they must match exactly (delta 0).
        assertTrue(strokes.size() > 50);
        for (int i = 1; i < strokes.size(); i++) assertEquals(strokes.get(i - 1)[2], strokes.get(i)[0], 0);

        // Opened again, the plan shows the targets as depths below the ground.
        app.menu(R.id.menu_calculate);
        // Row 0 is built straight from the adapter with a null convertView, so no laid-out child
        // is needed.
        ListView list = (ListView) app.mainDialogView().findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(2, list.getAdapter().getCount());
        // The depth is listed as "2 m", positive, while yAt(10) gives about -2.
        assertEquals("10 m", ((TextView) row.findViewById(R.id.textX)).getText().toString());
        assertEquals("2 m", ((TextView) row.findViewById(R.id.textY)).getText().toString());

        // Restored after the process was killed, the plan keeps its targets and its flags.
        ((CompoundButton) app.mainDialogView().findViewById(R.id.checkboxRemoveExtraBar)).setChecked(true);
        ((CompoundButton) app.mainDialogView().findViewById(R.id.btnCalculateInputGrade)).setChecked(true);
        // Views found before this line belong to the old instance, so the list and both flags are
        // looked up again.
        app = app.restored();
        list = (ListView) app.mainDialogView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((CompoundButton) app.mainDialogView().findViewById(R.id.checkboxRemoveExtraBar)).isChecked());
        assertTrue(((CompoundButton) app.mainDialogView().findViewById(R.id.btnCalculateInputGrade)).isChecked());

        // A row's Remove asks first; the plan then runs through the target left.
        list.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.mainDialogView().findViewById(R.id.btnAccept).performClick();
        StartedApp.idle();
        // Only the target at x 20 is left for the re-plan.
        assertEquals(1, calc().getPoints().size());
        assertEquals(20, calc().getPoints().get(0).getX(), 1e-6);
    }

    /**
     * Three targets, then a grade change on bar 7; after settle, the table must still show three
     * rows carrying "Target point".
     */
    @Test
    public void tableKeepsEachTargetRowWhenLaterBarsChange() throws Exception {
        start();
        plan("0", "1", "5", "2", "10", "1");
        app.activity.getBars().setChangeGrade(7, 0.01);
        StartedApp.settle();
        ArrayList<View> rows = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the phrase, ignoring case, so
        // each target row counts once only if the phrase appears once per row.
        app.activity.findViewById(R.id.boringTable).findViewsWithText(rows, "Target point", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(3, rows.size());
    }

    /**
     * Accepting an empty plan gives a toast and keeps the plan dialog open with no settings. A
     * second target 0.05 from the first is then refused: the point dialog stays open and the list
     * keeps one row.
     */
    @Test
    public void planRefusesNoTargetsAndTargetsTooClose() {
        start();
        app.menu(R.id.menu_calculate);
        app.mainDialogView().findViewById(R.id.btnAccept).performClick();
        StartedApp.idle();
        assertEquals(app.activity.getString(R.string.calculate_params_dlg_list_empty_text), ShadowToast.getTextOfLatestToast());
        assertTrue(app.dialog("main_dialog") instanceof CalculateParams2Dlg);
        assertNull(calc());

        addTarget("10", "2");
        addTarget("10.05", "1");
        // The expected message is the error string formatted with 0 and with the x exactly as it
        // was typed.
        assertEquals(app.activity.getString(R.string.error_calc_point_distance, 0, "10.05"), ShadowToast.getTextOfLatestToast());
        assertTrue(app.dialog(EDIT) != null);
        assertEquals(1, ((ListView) app.mainDialogView().findViewById(R.id.list)).getAdapter().getCount());
    }

    /**
     * Before paid() the add item leads to TakeMyMoneyDlg. After it, a fixed point at x 10, depth 2
     * and grade 0 is added from the drawing, then edited by a tap, graded by its handle, moved,
     * deleted, and the entry marker is tapped and dragged.
     */
    @Test
    public void onePointIsAddedEditedMovedAndDeletedOnTheDrawing() throws Exception {
        start();
        longPress(200, 40);
        contextItem(R.id.menu_item_addnew_calc_point);
        assertTrue(app.dialog("main_dialog") instanceof TakeMyMoneyDlg);
        ((DialogFragment) app.dialog("main_dialog")).dismiss();

        paid();
        contextItem(R.id.menu_item_addnew_calc_point);
        // The new point dialog opens with x prefilled as "0".
        assertEquals("0", ((EditText) view("calc_point_dlg").findViewById(R.id.editX)).getText().toString());
        ((CompoundButton) view("calc_point_dlg").findViewById(R.id.radioFixedHang)).setChecked(true);
        ((EditText) view("calc_point_dlg").findViewById(R.id.editGrade)).setText("0");
        typePoint("calc_point_dlg", "10", "2");
        assertEquals(-2, yAt(10), 0.05);

        // A tap opens the point: a new depth re-plans.
        goTo(10);
        dragAt(10, -2, 0, 0);
        assertEquals("2", ((EditText) view("calculate_point").findViewById(R.id.editY)).getText().toString());
        typePoint("calculate_point", "10", "3");
        assertEquals(-3, yAt(10), 0.05);

        // The grade handle left of a fixed point sets its grade.
        float r = app.activity.getResources().getDimension(R.dimen.drawing_point_anchor_line_length);
        Point p = canvas().getViewport().VtoR(10, -3);
        drag(canvas(), p.x - r, p.y + r / 2, 0, 20);
        assertTrue(calc().getPoints().get(0).getHang() > 0.1);
        assertTrue(app.activity.getBars().get(9).getOutputGrade() > 0.1);

        // A 50 px drag to the left must leave the point below x 9.8.
        dragAt(10, -3, -50, 0);
        double x = calc().getPoints().get(0).getX();
        assertTrue(x < 9.8);

        // Tapping the point at its new x reopens its dialog, and the neutral button deletes it, so
        // the dialog closes and calculation is off.
        dragAt(x, -3, 0, 0);
        button("calculate_point", DialogInterface.BUTTON_NEUTRAL);
        assertNull(app.dialog("calculate_point"));
        assertFalse(app.activity.getCalculator().isCalcOn());

        // The entry marker: a tap opens its dialog, a drag moves it down.
        goTo(0);
        dragAt(0, 0, 0, 0);
        ((DialogFragment) app.dialog("input_point_dlg")).dismiss();
        dragAt(0, 0, 0, 50);
        assertTrue(app.activity.getBars().getInputHeight() < -0.3);
    }

    /**
     * Pan, pinch, fling, no coasting after slow releases, show-all, and the view kept across a
     * restart.
     */
    @Test
    public void drawingPansZoomsFlingsAndShowsAll() throws Exception {
        start();
        plan("10", "2", "20", "1");
        goTo(10);
        float x0 = visible().center().getX();
        drag(canvas(), 250, 20, -100, 0);
        float x1 = visible().center().getX();
        // After goTo(10), dragging 100 px to the left moves the centre by 1 scene unit, within
        // 0.05.
        assertEquals(x0 + 1, x1, 0.05);

        float scale = canvas().getViewport().getScaleKoef();
        pinch(canvas());
        assertTrue(canvas().getViewport().getScaleKoef() > scale * 1.1);

        // A quick flick coasts on after the finger is up.
        flick(canvas(), 250, 20, -60, 0, 0);
        float x2 = visible().center().getX();
        for (int i = 0; i < 60 && visible().center().getX() < x2 + 0.05; i++) Thread.sleep(50);
        assertTrue(visible().center().getX() > x2 + 0.05);
        // Right after it, a short drag let go 50 ms or 20 ms after its last move does not coast on.
        View v = canvas();
        // Moves go to 242, 234 and 226 at t+10 to t+30, and the up always carries time t+40. The
        // pause exists only on the wall clock, not in the event times. After the up, the centre
        // must not change over 200 ms.
        for (int pause : new int[] {50, 20}) {
            long t = SystemClock.uptimeMillis();
            touch(v, t, t, MotionEvent.ACTION_DOWN, 250, 20);
            for (int i = 1; i <= 3; i++) touch(v, t, t + 10 * i, MotionEvent.ACTION_MOVE, 250 - 8 * i, 20);
            Thread.sleep(pause);
            touch(v, t, t + 40, MotionEvent.ACTION_UP, 226, 20);
            float x3 = visible().center().getX();
            Thread.sleep(200);
            assertEquals(x3, visible().center().getX(), 1e-4);
        }

        longPress(250, 20);
        // Show-all must widen the view past both 0 and 20, the ends of the planned targets.
        contextItem(R.id.menu_item_show_all);
        RectF all = visible();
        assertTrue(all.minX() < 0 && all.maxX() > 20);

        // The project keeps the view for the next start.
        app.destroy();
        app = new StartedApp();
        assertEquals(all.center().getX(), visible().center().getX(), 0.01);
        assertEquals(all.width(), visible().width(), 0.01);
    }

    /** Two fingers spread apart from 200 px to 300 px. */
    private static void pinch(View v) {
        // Pointer ids 0 and 1 are fixed, so every event below refers to the same two fingers.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
        }
        long t = SystemClock.uptimeMillis();
        // The right finger mirrors the left at 320 - left, so the gap goes 200, 200, 220, 260,
        // 300, 300 px. Step 0 sends pointer 0 alone as DOWN, step 1 adds pointer index 1 (1 << 8
        // is the pointer index shift), steps 2 to 4 move, and step 5 lifts pointer 1.
        float[] left = {60, 60, 50, 30, 10, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << 8)};
        for (int k = 0; k < left.length; k++) {
            int n = k == 0 ? 1 : 2;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
            for (int i = 0; i < n; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = i == 0 ? left[k] : 320 - left[k];
                coords[i].y = 20;
            }
            // The arguments after coords are meta state, button state, x and y precision of 1,
            // then device id, edge flags, source and flags, all 0. Events are spaced 20 ms apart
            // and are not recycled.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, actions[k], n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /**
     * Go-to, the table's scroll and the drawing follow each other; a bar row's tap frames that
     * bar; the go-to seek bar keeps its progress across a restore.
     */
    @Test
    public void goToMovesTheTableAndTheDrawing() throws Exception {
        start();
        plan("10", "2", "20", "1");
        View table = app.activity.findViewById(R.id.scrollViewBoring);
        goTo(20);
        // The centre must land within 2 units of 20, and the table must have scrolled down.
        assertEquals(20, visible().center().getX(), 2);
        int scrolled = table.getScrollY();
        assertTrue(scrolled > 0);

        // Panning the drawing back to the entry scrolls the table back too.
        for (int i = 0; i < 4; i++) drag(canvas(), 280, 20, 250, 0);
        assertTrue(visible().center().getX() < 12);
        assertTrue(table.getScrollY() < scrolled);

        // Scrolling the table takes the drawing along.
        table.scrollTo(0, 900);
        StartedApp.idle();
        assertTrue(visible().center().getX() > 12);

        // A tap on a bar's row shows that bar on the drawing.
        ((BoringTable) app.activity.findViewById(R.id.boringTable)).getBarViewGroup(17).performClick();
        StartedApp.idle();
        BarList bars = app.activity.getBars();
        assertTrue(visible().minX() < bars.get(17).getStartPoint().getX());
        assertTrue(visible().maxX() > bars.get(17).getFinishPoint().getX());

        // In feet the panel, restored, stands where it was left.
        PreferenceManager.getDefaultSharedPreferences(app.activity).edit()
                .putString(app.activity.getString(R.string.pref_ui_notation_key), "imperial").commit();
        app.menu(R.id.menu_goto);
        ((SeekBar) app.mainDialogView().findViewById(R.id.seekValueMetre)).setProgress(33);
        app = app.restored();
        assertEquals(33, ((SeekBar) app.mainDialogView().findViewById(R.id.seekValueMetre)).getProgress());
    }

    /**
     * With targets at 5 and 10, a typed step of 2 moves the first point to 7 before any button is
     * pressed, and Cancel puts it back at 5. An accepted step of -6 leaves a single point at x 4,
     * with calculation still on.
     */
    @Test
    public void entryPointMovesAlongTheRoute() throws Exception {
        start();
        plan("5", "2", "10", "1");
        app.menu(R.id.menu_move_input_point);
        ((EditText) app.mainDialogView().findViewById(R.id.editStep)).setText("2");
        StartedApp.idle();
        assertEquals(7, calc().getPoints().get(0).getX(), 1e-6);
        app.mainDialogView().findViewById(R.id.btnCancel).performClick();
        StartedApp.idle();
        assertEquals(5, calc().getPoints().get(0).getX(), 1e-6);

        app.menu(R.id.menu_move_input_point);
        ((EditText) app.mainDialogView().findViewById(R.id.editStep)).setText("-6");
        app.mainDialogView().findViewById(R.id.btnAccept).performClick();
        StartedApp.idle();
        assertEquals(1, calc().getPoints().size());
        assertEquals(4, calc().getPoints().get(0).getX(), 1e-6);
        assertTrue(app.activity.getCalculator().isCalcOn());

        // Cancel on a surface that starts at 0 leaves it as typed, with one point at 0.
        app.typeSurface("0", "0", "10", "-0.8", "30", "0.5");
        moveEntry("1", R.id.btnCancel);
        Surface surface = app.activity.getSurface();
        assertEquals(3, surface.size());
        assertEquals(0, surface.get(0).getX(), 1e-9);
        assertEquals(10, surface.get(1).getX(), 1e-9);

        // A move past the last target point ends the plan and trims the surface at 0.
        moveEntry("-5", R.id.btnAccept);
        assertNull(calc());
        assertFalse(app.activity.getCalculator().isCalcOn());
        assertNull(app.dialog("send_error_report_dlg"));
        assertEquals(0, surface.get(0).getX(), 1e-9);
        assertEquals(-0.4, surface.get(0).getY(), 1e-9);
        assertEquals(5, surface.get(1).getX(), 1e-9);
    }

    /**
     * Opens the entry panel, types the step, presses the given button and idles; the tests pass
     * btnAccept or btnCancel.
     */
    private void moveEntry(String step, int button) {
        app.menu(R.id.menu_move_input_point);
        ((EditText) app.mainDialogView().findViewById(R.id.editStep)).setText(step);
        app.mainDialogView().findViewById(button).performClick();
        StartedApp.idle();
    }

    /**
     * The finger goes down at y 10, moves to y 70 by 50 ms, stays still until 900 ms and is lifted
     * at 1000 ms, so the table grows by 70 - 10 = 60 px.
     */
    @Test
    public void divideButtonMovesTheSplit() {
        start();
        View table = app.activity.findViewById(R.id.fragmentTable);
        View divide = app.activity.findViewById(R.id.divideButton);
        int height = table.getHeight();
        long t = SystemClock.uptimeMillis();
        touch(divide, t, t, MotionEvent.ACTION_DOWN, 10, 10);
        touch(divide, t, t + 50, MotionEvent.ACTION_MOVE, 10, 70);
        touch(divide, t, t + 900, MotionEvent.ACTION_MOVE, 10, 70);
        touch(divide, t, t + 1000, MotionEvent.ACTION_UP, 10, 70);
        StartedApp.idle();
        assertEquals(height + 60, table.getHeight());

        // A double tap in the lower half snaps the split to the bottom edge, a tap there to the top.
        for (int k = 0; k < 3; k++) {
            t = SystemClock.uptimeMillis();
            touch(divide, t, t, MotionEvent.ACTION_DOWN, 10, 10);
            touch(divide, t, t + 50, MotionEvent.ACTION_UP, 10, 10);
            ShadowLooper.idleMainLooper(k == 0 ? 100 : 1000, TimeUnit.MILLISECONDS);
            if (k == 1) assertEquals(app.activity.findViewById(R.id.mainLayout).getHeight(), table.getHeight());
        }
        assertEquals(0, table.getHeight());
    }

    /**
     * Without paid(), the lock item shows TakeMyMoneyDlg and leaves the lock off. Once it is on,
     * drags leave the point in place while taps still open it; the padlock turns it off. The
     * surface lock holds only surface points, and both locks survive a restart.
     */
    @Test
    public void lockKeepsObjectsInPlace() throws Exception {
        start();
        plan("2", "1");
        View padlock = app.activity.findViewById(R.id.imageLocked);
        padlock.performClick();
        contextItem(R.id.menu_item_lock);
        assertTrue(app.dialog("main_dialog") instanceof TakeMyMoneyDlg);
        assertFalse(app.activity.getBoringProject().getCanvasLock().isLocked());
        ((DialogFragment) app.dialog("main_dialog")).dismiss();

        paid();
        contextItem(R.id.menu_item_lock);
        assertTrue(app.activity.getBoringProject().getCanvasLock().isLocked());
        assertEquals(app.activity.getString(R.string.canvas_locked_message), ShadowToast.getTextOfLatestToast());
        // Level 1 on the padlock's drawable marks the locked state.
        assertEquals(1, ((ImageView) padlock).getDrawable().getLevel());
        dragAt(2, -1, -50, 0);
        assertEquals(2, calc().getPoints().get(0).getX(), 1e-6);
        // Taps still open the point.
        dragAt(2, -1, 0, 0);
        assertTrue(app.dialog("calculate_point") != null);
        ((DialogFragment) app.dialog("calculate_point")).dismiss();

        padlock.performClick();
        assertFalse(app.activity.getBoringProject().getCanvasLock().isLocked());
        dragAt(2, -1, -50, 0);
        assertNotEquals(2, calc().getPoints().get(0).getX(), 1e-6);

        // The surface lock, set in the surface dialog, holds the surface points alone.
        longPress(250, 20);
        contextItem(R.id.menu_item_addnew_surface_point);
        // The surface point at (1, 0) is the one whose x must stay at 1 after the 50 px drag
        // below.
        typePoint("surface_point_dlg", "1", "0");
        app.menu(R.id.menu_surface);
        ((CompoundButton) app.mainDialogView().findViewById(R.id.chkDisableGraphicMove)).setChecked(true);
        app.mainDialogView().findViewById(R.id.btnAccept).performClick();
        StartedApp.idle();
        assertTrue(app.activity.getBoringProject().getSurfaceCanvasLock().isLocked());
        dragAt(1, 0, 50, 0);
        assertEquals(1, app.activity.getSurface().get(0).getX(), 1e-6);

        // Both locks are kept in the project for the next start.
        contextItem(R.id.menu_item_lock);
        app.destroy();
        app = new StartedApp();
        assertTrue(app.activity.getBoringProject().getCanvasLock().isLocked());
        assertTrue(app.activity.getBoringProject().getSurfaceCanvasLock().isLocked());
    }

    /** A graded condition refused as too close is not counted; the refusal logs, so it runs here. */
    @Test
    public void refusedGradedConditionIsNotCounted() throws Exception {
        // The first grade condition, at x 0, is accepted. The second, only 0.05 away, must throw
        // CalcConditionsException. fail() sits inside the try, but the AssertionError it raises is
        // not caught by the CalcConditionsException handler, so a missing refusal still fails the
        // test. After the refusal, only one graded condition is counted.
        Conditions conditions = new Conditions();
        conditions.add(new PointGradeValue(0, -1, -0.4));
        try {
            conditions.add(new PointGradeValue(0.05, -1, 0.1));
            fail();
        } catch (CalcConditionsException e) {
            assertEquals(1, conditions.countWithGrade());
        }
    }
}
