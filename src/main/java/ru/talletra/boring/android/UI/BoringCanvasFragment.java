/*
 * Shows the project's drawing canvas and links it with the host activity. The fragment casts the
 * activity to several holder and listener interfaces, so the activity must implement them all.
 * When the visible area changes, the bar range it covers is sent to the activity as a goto. Gotos
 * from other senders arrive in onGotoAccept and move the canvas, and the onGotoAccepting flag
 * keeps that move from being sent back. A long press stores the touch point and opens the context
 * menu, whose items add points or communications there. Ruler visibility comes from shared
 * preferences per orientation, and the viewport position is saved to the project in onPause.
 */
package ru.talletra.boring.android.UI;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import ru.talletra.boring.Drawing.Point;
import ru.talletra.boring.Drawing.PointF;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.Drawing.ViewportDrawingView;
import ru.talletra.boring.android.BoringCanvasView;
import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.CanvasLock;
import ru.talletra.boring.android.FullVersionAccess;
import ru.talletra.boring.android.MainActivity;
import ru.talletra.boring.android.communications.CommunicationFactory;
import ru.talletra.boring.android.communications.CommunicationFactoryHolder;
import ru.talletra.boring.android.drawing.DrawingScene;
import ru.talletra.boring.android.drawing.Hint;
import ru.talletra.boring.android.drawing.InteractiveLockWrapper;
import ru.talletra.boring.android.drawing.Ruler;
import ru.talletra.boring.android.formats.BoringFormatsNotifications;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.BoringNotifications;
import ru.talletra.boring.core.BoringObjects;
import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.calc.CalculatorPoint;
import ru.talletra.boring.core.calc.CalculatorPointParcelable;
import ru.talletra.boring.core.exceptions.BoringException;

public class BoringCanvasFragment extends Fragment implements GotoSender.GotoListener, GotoSender {

    /**
     * Screen coordinates of the last long press. They stay raw until a context-menu item converts
     * them with RtoV.
     */
    private float longClickX;
    private float longClickY;

    /**
     * Passed to the canvas in createDrawingObjects and writes into textHint, so it only works
     * after onCreateView has assigned textHint.
     */
    private TextHint hint = new TextHint();

    private BarList barList;

    private BoringCanvasView boringCanvasView;

    private TextView textHint;
    private TextView textScale;
    private String stringMetres;
    private ImageView viewLocked = null;
    /**
     * US symbols keep the decimal separator a dot, and "#.##" keeps at most two fraction digits,
     * e.g. 1.234 becomes "1.23" and 2.5 stays "2.5".
     */
    private DecimalFormat scaleFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    /**
     * True while onGotoAccept moves the canvas, so visible-rect updates caused by that move are
     * not sent back to the activity as a new goto.
     */
    private boolean onGotoAccepting = false;
    /**
     * The first visible-rect update only refreshes the scale label; it never produces a goto.
     */
    private boolean firstUpdateVisibleRect = true;

    /**
     * Center of the previous goto range; -1 means none yet, and the direction check in
     * onGotoAccept runs only while this is above 0.
     */
    private float prevGotoCenter = -1f;
    /**
     * Scroll direction kept between gotos, used only when the requested range is too wide to show
     * with margins.
     */
    private boolean upMoving = true;

    /**
     * Set once in onCreate and chooses which ruler preference key is read and which preference
     * changes cause a redraw.
     */
    private boolean currentPortraitOrientation = true;

    /**
     * The same instance is handed to the canvas, so parseRulersSettingValues changes what the
     * rulers draw once the view is invalidated.
     */
    private Ruler.RulerVisibleDef rulerVisible = new Ruler.RulerVisibleDef();

    private class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            boolean needRedraw = false;

            // Only the key for the current orientation triggers a reload; a change to the other
            // orientation's key is ignored here.
            if ((key.equals(getString(R.string.pref_ui_rulers_portrait_key)) && currentPortraitOrientation)) {
                needRedraw = true;
            } else if ((key.equals(getString(R.string.pref_ui_rulers_landscape_key)) && !currentPortraitOrientation)) {
                needRedraw = true;
            }

            if (needRedraw) {
                loadRulersSettings(prefs, key);
                boringCanvasView.invalidate();
            }
        }
    }

    private final PrefsChangeListener prefsChangeListener = new PrefsChangeListener();


    private class OnUpdateVisibleRectListener implements Viewport.OnUpdateVisibleRectListener {

        /**
         * Width last used to compute the grid step; starting at 0 makes the first real width
         * compute it.
         */
        private float savedWidth = 0f;

        @Override
        public void onUpdateVisibleRect(Viewport viewport) {
            RectF rect = viewport.getViewportRect();

            float width = rect.width();

            // Pure panning keeps the width, so the grid step and scale label are recomputed only
            // when a zoom changes the width by more than 0.05.
            if (Math.abs(width - savedWidth) > 0.05) {
                savedWidth = width;
                boringCanvasView.getCoordSystem().calculateVirtDistance(boringCanvasView.getViewport());
                textScale.setText(String.format(stringMetres,
                        scaleFormat.format(boringCanvasView.getCoordSystem().getGridStep())));
            }

            if (firstUpdateVisibleRect) {
                firstUpdateVisibleRect = false;
            } else {
                if (!onGotoAccepting) {
                    // Defaults span the whole list, so a rect edge with no bar under it maps to
                    // the first or last index; with an empty list barT is -1.
                    int barF = 0;
                    int barT = barList.size() - 1;

                    Bar bar = barList.getBarAtPosition(rect.minX());
                    if (bar != null) {
                        barF = bar.getIndex();
                    }
                    bar = barList.getBarAtPosition(rect.maxX());
                    if (bar != null) {
                        barT = bar.getIndex();
                    }

                    // The fragment can be detached when the viewport updates; the cast requires
                    // the activity to implement GotoListener.
                    if (getActivity() != null) {
                        ((GotoSender.GotoListener) getActivity()).onGotoAccept(
                                BoringCanvasFragment.this,
                                (int) rect.minX(), (int) rect.maxX(),
                                barF, barT);
                    }
                }
            }
        }
    }

    /**
     * Hint shown in the overlay label: clearing hides it instead of leaving an empty visible
     * label.
     */
    private class TextHint implements Hint {
        @Override
        public void clear() {
            textHint.setText("");
            textHint.setVisibility(View.INVISIBLE);
        }

        @Override
        public void setText(String htext) {
            textHint.setVisibility(View.VISIBLE);
            textHint.setText(htext);
        }
    }

    private class LongClickListener implements ViewportDrawingView.LongClickListener {
        @Override
        public void onLongClick(ViewportDrawingView viewportView, float clickX, float clickY) {
            longClickX = clickX;
            longClickY = clickY;
            // The canvas was registered for the context menu in onCreateView; the menu handlers
            // read the coordinates stored above.
            getActivity().openContextMenu(boringCanvasView);
        }
    }

    private class OnLockClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The lock icon toggles only when the host is a MainActivity and isFullVersionSilent
            // returns true; otherwise a tap does nothing.
            if (getActivity() != null &&
                    getActivity() instanceof MainActivity &&
                    ((MainActivity) getActivity()).isFullVersionSilent()) {
                switchLock();
            }
        }
    }

    private BoringProject getBoringProject() {
        return ((BoringProject.Holder) getActivity()).getBoringProject();
    }

    /**
     * Loading setting of rulers visibility
     */
    private void loadRulersSettings(SharedPreferences prefs, String prefKey) {
        // With no stored set the empty default leaves all rulers hidden and the scale label
        // visible.
        Set<String> rulersSettings = prefs.getStringSet(prefKey, new HashSet<String>());
        parseRulersSettingValues(rulersSettings);

        // The scale label and the rulers are alternatives: the label shows only when no ruler is
        // visible.
        if (rulerVisible.existVisible()) {
            textScale.setVisibility(View.GONE);
        } else {
            textScale.setVisibility(View.VISIBLE);
        }
    }

    private void loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Depends on onCreate having set currentPortraitOrientation first.
        String prefKey = getString((currentPortraitOrientation ? R.string.pref_ui_rulers_portrait_key : R.string.pref_ui_rulers_landscape_key));

        loadRulersSettings(prefs, prefKey);
    }

    private void onMenuItemShowAllProfile() {
        boringCanvasView.showAllScene();
    }

    private void parseRulersSettingValues(Set<String> rulersSettings) {
        boolean top = false;
        boolean bottom = false;
        boolean left = false;
        boolean right = false;

        // Unknown values are ignored and duplicates change nothing; the set call then replaces all
        // four flags at once.
        for (String setting : rulersSettings) {
            if (setting.equals(getString(R.string.pref_ui_rulers_value_top))) {
                top = true;
            } else if (setting.equals(getString(R.string.pref_ui_rulers_value_bottom))) {
                bottom = true;
            } else if (setting.equals(getString(R.string.pref_ui_rulers_value_left))) {
                left = true;
            } else if (setting.equals(getString(R.string.pref_ui_rulers_value_right))) {
                right = true;
            }
        }

        rulerVisible.set(top, bottom, left, right);
    }

    /**
     * Level 1 marks locked and 0 unlocked, selecting the icon's image level; the state is read
     * again from the project.
     */
    private void showLock(CanvasLock canvasLock) {
        if (viewLocked != null) {
            viewLocked.setImageLevel(
                    getBoringProject().getCanvasLock().isLocked() ? 1 : 0);
        }
    }

    private void switchLock() {
        CanvasLock canvasLock = ((BoringProject.Holder) getActivity()).getBoringProject().getCanvasLock();
        // Toggle first, then refresh the icon and toast from the new state.
        canvasLock.setLocked(!canvasLock.isLocked());

        showLock(canvasLock);

        int textId = canvasLock.isLocked() ? R.string.canvas_locked_message : R.string.canvas_unlocked_message;
        Toast toast = Toast.makeText(getActivity(), textId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        toast.show();
    }

    public void changeMeasureSystemUpdate() {
        boringCanvasView.invalidate();
    }

    public void createDrawingObjects() {
        BoringProject boringProject = ((BoringProject.Holder) getActivity()).getBoringProject();
        BoringNotifications boringNotifications = ((BoringNotifications.Holder) getActivity()).getBoringNotifications();

        BoringFormatsNotifications boringFormatsNotifications = ((BoringFormatsNotifications.Holder) getActivity()).getBoringFormatsNotifications();

        // The locker asks the project on every call rather than capturing the state, so later
        // switchLock calls affect the scene without rebuilding it.
        InteractiveLockWrapper.Locker locker = new InteractiveLockWrapper.Locker() {
            @Override
            public boolean isLocked() {
                return ((BoringProject.Holder) getActivity()).getBoringProject().getCanvasLock().isLocked();
            }
        };
        // Each call installs a fresh scene before the objects are rebuilt from the current
        // project.
        boringCanvasView.setScene(new DrawingScene(locker));

        boringCanvasView.createDrawingObjects(boringProject, boringNotifications, boringFormatsNotifications, hint, rulerVisible);

        showLock(boringProject.getCanvasLock());
    }

    public PointF getCenterView() {
        return boringCanvasView.getViewport().getViewportRect().center();
    }

    /**
     * Height of the bar profile at x. When getPoint throws, the finish point of the last bar is
     * used, or 0 when there are no bars.
     */
    float getY(float x) {
        BarList bars = ((BoringObjects) getActivity()).getBars();
        float y;
        try {
            y = (float) bars.getPoint(x).getY();
        } catch (BoringException e) {
            if (bars.size() > 0) {
                //взять конечный пикет
                y = (float) bars.get(bars.size() - 1).getFinishPoint().getY();
            } else {
                y = 0;
            }
        }
        return y;
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning true marks the item as handled; unknown ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_item_lock:
                onMenuItemLock();
                break;
            case R.id.menu_item_show_all:
                onMenuItemShowAllProfile();
                break;
            case R.id.menu_item_add_communication:
                onMenuItemAddCommunication();
                break;
            case R.id.menu_item_addnew_calc_point:
                onMenuItemAddCalcPoint();
                break;
            case R.id.menu_item_addnew_surface_point:
                onMenuItemAddSurfacePoint();
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentPortraitOrientation = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        // Регистрируем слушатель изменения настроек
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Paired with the unregister in onDestroy, so the listener stays active for the fragment's
        // whole life.
        prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater()
                .inflate(R.menu.drawing_context_menu, menu);

        MenuItem itemLock = menu.findItem(R.id.menu_item_lock);
        CanvasLock canvasLock = ((BoringProject.Holder) getActivity()).getBoringProject().getCanvasLock();
        // The title names the action the item will take: a locked canvas offers to free the lock.
        if (canvasLock.isLocked()) {
            itemLock.setTitle(R.string.menu_item_free_lock);
        } else {
            itemLock.setTitle(R.string.menu_item_lock);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boring_drawing, container, false);

        textHint = (TextView) view.findViewById(R.id.textHint);
        textScale = (TextView) view.findViewById(R.id.textScale);

        stringMetres = getResources().getString(R.string.value_distance_m);

        boringCanvasView = (BoringCanvasView) view.findViewById(R.id.boringCanvasView);
        boringCanvasView.setLongClickListener(new LongClickListener());

        viewLocked = (ImageView) view.findViewById(R.id.imageLocked);
        viewLocked.setOnClickListener(new OnLockClicked());
        // Shows the current lock state on the icon as soon as it exists.
        updateLock();

        registerForContextMenu(boringCanvasView);

        // Only on a fresh creation: a default viewport is set, then replaced by the project's
        // saved position if there is one. The screen offset is set on every creation.
        if (savedInstanceState == null) {
            boringCanvasView.getViewport().setViewport(100f, 100f, 100f, 1, -1, 0.5f, 0.5f);
            updateViewportPosition();
        }
        boringCanvasView.getViewport().setScreenOffset(0.5f, 0.5f);


        // Must be assigned before the visible-rect listener is added, because that listener reads
        // barList.
        barList = ((BarList.Holder) getActivity()).getBars();

        boringCanvasView.getViewport().addUpdateVisibleRectListener(new OnUpdateVisibleRectListener());

        // Settings load before createDrawingObjects so rulerVisible is already filled when it is
        // handed to the canvas.
        loadSettings();

        createDrawingObjects();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
    }

    @Override
    public void onGotoAccept(GotoSender sender, float fromX, float toX, int barStart, int barFinish) {
        // Gotos from this fragment or its own canvas are dropped to avoid a loop.
        if (sender == this || sender == boringCanvasView) {
            return;
        }
        //проверить, действительно ли изменился вид
        //или вид на экране таков, что можно в нем отобразить start:finish
        //если нет - менять отображаемый вид
        onGotoAccepting = true;
        BarList bars = ((BoringObjects) getActivity()).getBars();

        RectF rect = boringCanvasView.getViewport().getViewportRect();

        if (rect != null) {
            // Example with a visible rect 0..100: margin 10. Range 30..50 fits inside 10..90, so X
            // stays and Y follows the range center 40. Range 95..120 is closer to the right edge,
            // so newX = 120 - 50 + 10 = 80 and the view becomes 30..130 with the range end 10
            // units inside.
            float v10per = rect.width() * 0.1f;
            float centerX = (fromX + toX) / 2;
            float newX;
            float newY;
            if (rect.width() * 0.8f > (toX - fromX)) {
                if ((fromX >= rect.minX() + v10per) &&
                        (toX <= rect.maxX() - v10per)) {
                    //вид уже внутри экрана - ничего не менять
                    newX = rect.center().getX();
                    newY = getY(centerX);
                } else {
                    if (Math.abs(rect.minX() - fromX) < Math.abs(rect.maxX() - toX)) {
                        //прыжок назад
                        newX = fromX + rect.width() / 2 - v10per;
                        newY = getY(centerX);
                    } else {
                        //прыжок вперед
                        newX = toX - rect.width() / 2 + v10per;
                        newY = getY(centerX);
                    }
                }
            } else {
                // Ranges wider than 80% of the screen: the direction changes only when the center
                // moves by more than a tenth of the bar length, so small shifts keep the current
                // scroll direction.
                if (prevGotoCenter > 0) {
                    if (Math.abs(centerX - prevGotoCenter) > bars.getBarSettings().getLength() / 10.0) {
                        upMoving = centerX <= prevGotoCenter;
                    }
                }

                // Upward places fromX 10% inside the left edge, e.g. fromX 200 with width 100
                // gives center 240 and view 190..290; downward places toX 10% inside the right
                // edge, and Y is read at no less than 0.
                if (upMoving) {
                    //скролл вверх!
                    newX = fromX - rect.width() * 0.1f + rect.width() / 2;
                    newY = getY(newX);
                } else {
                    //скролл вниз!
                    newX = toX + rect.width() * 0.1f - rect.width() / 2;
                    newY = getY(Math.max(0, newX));
                }
            }

            // The flag is cleared only after moveCenterTo, so any visible-rect callback fired
            // during the move sees it set and is not forwarded.
            prevGotoCenter = centerX;
            boringCanvasView.moveCenterTo(newX, newY);
            boringCanvasView.invalidate();
            onGotoAccepting = false;
        }
    }

    void onMenuItemAddCalcPoint() {
        FullVersionAccess fullVersionAccess = ((FullVersionAccess) getActivity());
        if (fullVersionAccess.isFullVersion()) {
            // Negative x is clamped to 0, the same as for communications and surface points.
            Point vpPoint = boringCanvasView.getViewport().RtoV(longClickX, longClickY);

            if (vpPoint.getX() < 0) {
                vpPoint.x = 0f;
            }

            // relative to ground point
            PointGradeValue absPoint = new PointGradeValue(vpPoint.getX(), vpPoint.getY());
            BoringObjects boringObjects = (BoringObjects) getActivity();
            // The call's result is not kept, so the dialog receives absPoint as it stands after
            // the call.
            boringObjects.getGroundLevel().absToGround(absPoint);

            // A new point opens at the converted position with 0.0 as the third value and a free
            // hang type.
            CalculatePointEditDlg.newInstance(CalculatePointEditDlg.NEW_POINT,
                    new CalculatorPointParcelable(absPoint.getX(), absPoint.getY(), 0.0, CalculatorPoint.HangType.free), false)
                    .show(getFragmentManager(), "calc_point_dlg");
        }
    }

    void onMenuItemAddCommunication() {
        // dialog for choose which communication need to add
        AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));

        final CommunicationFactory communicationsFactory = ((CommunicationFactoryHolder) getActivity()).getCommunicationFactory();
        // Captions are in factory order, so the picked index which selects the same factory entry
        // below.
        String[] communications = new String[communicationsFactory.size()];
        for (int i = 0; i < communicationsFactory.size(); i++) {
            communications[i] = getResources().getString(communicationsFactory.get(i).getCaptionId());
        }

        ad.setItems(communications, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommunicationFactory communicationsFactory = ((CommunicationFactoryHolder) getActivity()).getCommunicationFactory();

                Point vpPoint = boringCanvasView.getViewport().RtoV(longClickX, longClickY);
                if (vpPoint.getX() < 0) {
                    // can not add communication out of project
                    vpPoint.x = 0f;
                }
                BoringObjects bo = (BoringObjects) getActivity();
                // The depth is taken from the ground level at the clamped point and passed to the
                // dialog as a float.
                double depth = bo.getGroundLevel().getAbsToGround(vpPoint.getX(), vpPoint.getY());


                FragmentManager fm = getFragmentManager();
                communicationsFactory.get(which).createNewDialog(vpPoint.getX(), (float) depth)
                        .show(fm, "communication_dlg");
            }
        });

        ad.create().show();
    }

    void onMenuItemAddSurfacePoint() {
        Point vpPoint = boringCanvasView.getViewport().RtoV(longClickX, longClickY);
        if (vpPoint.getX() < 0) {
            // can not add surface out of project
            vpPoint.x = 0f;
        }

        FragmentManager fm = getFragmentManager();
        // Unlike a calculation point, the surface point dialog receives the viewport coordinates
        // without ground conversion.
        SurfacePointDlg dlg = SurfacePointDlg.newInstance(vpPoint.getX(), vpPoint.getY());
        dlg.show(fm, "surface_point_dlg");
    }


    void onMenuItemLock() {
        // Only for full version
        FullVersionAccess fullVersionAccess = ((FullVersionAccess) getActivity());
        // Outside the full version the menu item does nothing.
        if (fullVersionAccess.isFullVersion()) {
            switchLock();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Offset and scale are stored in the project so updateViewportPosition can restore them on
        // the next fresh creation.
        PointF viewPosition = boringCanvasView.getViewport().getOffset();
        float scale = boringCanvasView.getViewport().getScaleKoef();
        getBoringProject().setViewportPosition(new BoringProject.ViewportPosition(viewPosition.getX(), viewPosition.getY(), scale));
    }

    public void updateLock() {
        if (getActivity() != null) {
            CanvasLock canvasLock = ((BoringProject.Holder) getActivity()).getBoringProject().getCanvasLock();
            showLock(canvasLock);
        }
    }

    public void updateViewportPosition() {
        BoringProject.ViewportPosition position = getBoringProject().getViewportPosition();
        // Without a saved position the viewport keeps whatever was set before this call.
        if (position != null) {
            boringCanvasView.getViewport().setViewport(position.px, position.py, position.scale);
        }
    }
}
