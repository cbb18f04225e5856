/*
 * Shows a scrollable table of bars plus input fields for the starting height and angle, and keeps
 * both in step with the bar list held by the host activity. Bar and surface notifications arrive
 * through listeners registered in onCreateView. Changes made from inside this fragment are applied
 * at once; other changes are delayed by Timer tasks that post back to the UI thread 100 ms later,
 * so bursts collapse into one refresh. Scrolling reports the visible bar range to the activity as
 * a goto, and goto requests from other senders scroll the table. Flags such as fillingText and
 * gotoScrollingView stop the code's own setText and scroll calls from feeding back as user events.
 */
package ru.talletra.boring.android.UI;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

import ru.talletra.boring.Widgets.ScrollViewObservable;
import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.ErrorReporter.ErrorReport;
import ru.talletra.boring.android.MainActivity;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarCalculator;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.BoringNotifications;
import ru.talletra.boring.core.BoringObjects;
import ru.talletra.boring.core.GradeMeasurementSettings;
import ru.talletra.boring.core.GradeValueType;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.PointAccess;
import ru.talletra.boring.core.Surface;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.notifications.BarChangeListener;
import ru.talletra.boring.core.notifications.SurfaceListener;

/**
 * Serves as both goto listener and goto sender identity, so onGotoAccept can tell events from
 * itself or its table apart from those of other views.
 */
public class BoringFragment extends Fragment
    implements
        BarChangeListener,
        GotoSender.GotoListener,
        GotoSender {


    //обновление взвода через 100мс после замены бара
    private final static long UPDATE_DELAY = 100;

    private ScrollViewObservable scrollView;
    private BoringTable boringTable;
    private View colorFrame;

    private TextView labelChangeGrade;
    private TextView labelInputGrade;
    private TextView labelChangeGradeSecond;
    private TextView labelRestGrade;

    private TextView labelInputDeep;
    private TextView labelHeaderDeep;
    private TextView labelHeaderDist;

    private View dividerChangeGradeSecond;

    private boolean fillingText = false; //заполнение полей ввода внутри программы

    /**
     * Set only around bars.setInputHeight and bars.setInputGrade in the text watcher. While set,
     * onChange updates at once instead of after a delay, and fillForm leaves the field being typed
     * in untouched.
     */
    private boolean changingInputHeight = false;
    private boolean changingInputGrade = false;


    // не отправлять goto при изменении прокрутки по системному вызову,
    // (т.е. для scrollTo и scrollBy)
    private boolean gotoScrollingView = false;

    /**
     * Bar refreshes and depth refreshes use separate timers, so each is delayed on its own; each
     * field below holds at most one pending task, cancelled when a newer one is scheduled.
     */
    private Timer lateUpdateTimer = new Timer("late_update_timer");
    private Timer lateUpdateDeepTimer = new Timer("late_update_deep_timer");
    private LateUpdateTimerTask lateUpdateTimerTask = null;
    private LateUpdateDeepTimerTask lateUpdateDeepTimerTask = null;

    private EditText editInputHeight;
    private EditText editInputAngle;


    /**
     * When true, isInnerChanging is always true, so every bar change is drawn immediately instead
     * of after UPDATE_DELAY.
     */
    private boolean alwaysImmediatelyUpdate = false;

    public boolean getAlwaysImmediatelyUpdate() {
        return alwaysImmediatelyUpdate;
    }

    public void setAlwaysImmediatelyUpdate(boolean alwaysImmediatelyUpdate) {
        this.alwaysImmediatelyUpdate = alwaysImmediatelyUpdate;
    }
    private final MySurfaceListener surfaceListener = new MySurfaceListener();

    /**
     * Every surface event (add, remove, change or reset of a point) schedules the same delayed
     * depth refresh, so several edits within 100 ms cause a single updateDeep.
     */
    private class MySurfaceListener implements SurfaceListener{
        @Override
        public void onAddPoint(Surface surface, PointAccess addedPoint) {
            setLateUpdateDeep();
        }

        @Override
        public void onRemovePoint(Surface surface, PointAccess removedPoint) {
            setLateUpdateDeep();
        }

        @Override
        public void onChange(Surface surface, PointAccess changedPoint) {
            setLateUpdateDeep();
        }

        @Override
        public void onReset(Surface surface) {
            setLateUpdateDeep();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view to the container.
        View v = inflater.inflate(R.layout.boring_table, container, false);

        scrollView = (ScrollViewObservable)v.findViewById(R.id.scrollViewBoring);
        boringTable = (BoringTable)v.findViewById(R.id.boringTable);

        scrollView.setOnScrollChangeListener(new OnScrollChangeListener());


        editInputHeight = (EditText)v.findViewById(R.id.editInputHeight);
        editInputAngle = (EditText)v.findViewById(R.id.editInputAngle);
        // One watcher class serves both fields; the type argument selects which field is parsed
        // and which model setter is called.
        editInputHeight.addTextChangedListener(new InputValuesTextWatcher(InputValuesTextWatcher.TYPE_HEIGHT));
        editInputAngle.addTextChangedListener(new InputValuesTextWatcher(InputValuesTextWatcher.TYPE_ANGLE));

        labelChangeGrade = (TextView)v.findViewById(R.id.labelChangeGrade);
        // Tapping the grade header asks MainActivity to switch to the next grade measurement
        // display type, so the host must be a MainActivity.
        labelChangeGrade.setClickable(true);
        labelChangeGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = ((MainActivity)getActivity());
                activity.nextViewGradeMeasureType();
            }
        });
        labelInputGrade = (TextView)v.findViewById(R.id.labelInputGrade);
        labelRestGrade = (TextView)v.findViewById(R.id.labelRestGrade);

        labelInputDeep = (TextView)v.findViewById(R.id.labelInputDeep);
        labelHeaderDeep = (TextView)v.findViewById(R.id.labelHeaderDeep);
        labelHeaderDist = (TextView)v.findViewById(R.id.labelHeaderDist);

        labelChangeGradeSecond = (TextView)v.findViewById(R.id.labelChangeGradeSecond);
        dividerChangeGradeSecond = v.findViewById(R.id.dividerChangeGradeSecond);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sp.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        // The preference is read before updateMeasureSystemsData so that updateBendColumnVisible
        // sees the stored value on first layout.
        bendExtendedColumnVisiblePrefValue = sp.getBoolean(getString(R.string.pref_ui_bend_extended_column_key),false);

        // Filters, row layouts and labels are set before fillForm formats values into the fields
        // and table.
        updateMeasureSystemsData();

        //отключить сохранение для фрейма и всех EditText
        v.setSaveEnabled(false);
        editInputAngle.setSaveEnabled(false);
        editInputHeight.setSaveEnabled(false);


        colorFrame = v.findViewById(R.id.colorFrameForInputGrade);

        Log.v("Fragment","OnCreateView");

        ((BoringNotifications)getActivity()).getBarChangeNotifications().add(this);
        ((BoringNotifications)getActivity()).getSurfaceNotifications().add(surfaceListener);
        // Runs after the listeners are registered, so the first fill and any notification that
        // follows see the same model.
        fillForm();

        // Input fields start enabled or disabled to match the bar list's current lock.
        updateControlsLock();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timers' threads end with the fragment, and no late update reaches it after this.
        lateUpdateTimer.cancel();
        lateUpdateDeepTimer.cancel();
        // Pairs with the registration in onCreateView, so preference changes stop reaching this
        // fragment once it is gone.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sp.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onDestroyView() {
        // Removing both listeners here matches their registration in onCreateView, so no
        // notification touches views that are being torn down.
        super.onDestroyView();
        ((BoringNotifications)getActivity()).getBarChangeNotifications().remove(this);
        ((BoringNotifications)getActivity()).getSurfaceNotifications().remove(surfaceListener);

        Log.v("Fragment","OnDestroyView");
    }

    private class OnScrollChangeListener implements ScrollViewObservable.OnScrollChangeListener {
        @Override
        public void onScrollChange(ScrollViewObservable scrollView, int l, int t, int oldl, int oldt) {
            // Scrolls started by scrollTable are not reported, so a goto received from elsewhere
            // is not echoed back.
            if(gotoScrollingView) return;
            int scrollY = BoringFragment.this.scrollView.getScrollY();
            // Bottom edge in content coordinates: with scrollY 300 and a viewport 800 high, the
            // bar under y = 1100 is taken as the last visible one.
            int scrollBottom = BoringFragment.this.scrollView.getScrollY() + BoringFragment.this.scrollView.getHeight();
            int firstVisibleBar = boringTable.getBarIndexAtCoord(scrollY);
            int lastVisibleBar = boringTable.getBarIndexAtCoord(scrollBottom);

            BarList barList = getBarList();
            // With no bars nothing is sent. Otherwise the x range runs from the first visible
            // bar's start point to the last visible bar's finish point, rounded, so 12.4 and 57.6
            // become 12 and 58.
            if(barList.size() > 0) {
                Bar min = barList.get(firstVisibleBar);
                Bar max = barList.get(lastVisibleBar);
                double minX = min.getStartPoint().getX();
                double maxX = max.getFinishPoint().getX();
                // The activity must implement GotoListener; boringTable is passed as sender, which
                // onGotoAccept here ignores if it is routed back.
                GotoListener gotoListener = (GotoListener) getActivity();
                gotoListener.onGotoAccept(
                        boringTable,
                        (int) Math.round(minX),
                        (int) Math.round(maxX),
                        firstVisibleBar,
                        lastVisibleBar
                );
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //восстановить сохраненное состояние
        if(savedInstanceState != null){
            // Only a recreated fragment has saved state; a fresh one keeps the scroll at the top.
            restoreSavedState(savedInstanceState);
        }
    }

    private boolean isBendColumnVisible(){
        //показывать доп колонку взвода, если:
        //изм-я в процентах (или не заданы) и пользователь включил настройку показывать доп. колонку взвода
        GradeMeasurementSettings settings = getBoringProject().getBars().getGradeMeasurementSettings();
        // Missing grade settings count as percent, so the extra column then depends on the
        // preference alone.
        return (settings == null || settings.getGradeValueType() == GradeValueType.PERCENT)
                && bendExtendedColumnVisiblePrefValue;

    }

    /**
     * Holds the column state last applied to the table, so updateBendColumnVisible clears the
     * table only when the state really flips.
     */
    private boolean currentBendExtendedColumnVisible = false;
    private boolean bendExtendedColumnVisiblePrefValue = false;

    private final PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener();

    private class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener{
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Keys other than the bend column preference are ignored.
            if(key.equals(getString(R.string.pref_ui_bend_extended_column_key))){
                bendExtendedColumnVisiblePrefValue = sharedPreferences.getBoolean(key, false);
                updateBendColumnVisible();
                //нужно обновить всю таблицу, изменилась разметка
                boringTable.fill();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Row layouts are reassigned on every call, but the table is cleared only when visibility
     * actually changes, so existing cells are rebuilt with the new layout.
     */
    private void updateBendColumnVisible(){


        boolean bendColumnVisible = isBendColumnVisible();


        //настроить колонку процентных уклонов
        int visibility = bendColumnVisible ? View.VISIBLE : View.GONE;
        labelChangeGradeSecond.setVisibility(visibility);
        dividerChangeGradeSecond.setVisibility(visibility);

        //настроить внутрен колонки таблицы
        if(bendColumnVisible){
            boringTable.setResourcesRowId(R.layout.boring_table_bar_row_with_bend, R.layout.boring_table_point_row_with_bend);
        }else{
            boringTable.setResourcesRowId(R.layout.boring_table_bar_row, R.layout.boring_table_point_row);
        }

        if( currentBendExtendedColumnVisible != bendColumnVisible) {
            currentBendExtendedColumnVisible = bendColumnVisible;
            //при изменении состояния колонки с % взводом очищаем все ячейки таблицы
            boringTable.clear();
        }
    }

    /**
     * Header texts embed the current unit symbols and the grade method captions supplied by
     * MainActivity, so they must be redone after any measure system change.
     */
    public void updateLabelsText(){
        BoringFormatsUI formats = getBoringFormats();
        labelInputGrade.setText(getString(R.string.boring_values_activity_input_angle, formats.getGradeSymbol()));
        labelRestGrade.setText(getString(R.string.boring_values_activity_total_angle, formats.getGradeSymbol()));

        String changeGrade = ((MainActivity)getActivity()).getChangeGradeMethodCaption();
        String changeGrade2 = ((MainActivity)getActivity()).getChangeGradeAlterMethodCaption();
        labelChangeGrade.setText(getString(R.string.boring_table_header_grade, changeGrade, formats.getGradeSymbol()));
        labelChangeGradeSecond.setText(getString(R.string.boring_table_header_grade, changeGrade2, formats.getGradeSymbol()));

        labelInputDeep.setText(getString(R.string.boring_values_activity_input_height, formats.getDeepSymbol()));
        labelHeaderDeep.setText(getString(R.string.boring_values_activity_height, formats.getDeepTextSymbol()));
        labelHeaderDist.setText(getString(R.string.boring_values_activity_distance, formats.getDistTextSymbol()));
    }

    /**
     * Bundle keys for onSaveInstanceState and restoreSavedState.
     */
    private interface BundleKeys{
        String MIN_VISIBLE_BAR = "MinVisibleBar";
    }

    /**
     * While the table is still filling, it scrolls and re-posts itself on each UI loop pass, so
     * the position follows as rows appear; once filling ends it posts one last scroll. The +1
     * offsets scrollTable, which scrolls to the target view's top minus that view's own height.
     */
    private class ScrollTableInProgress implements Runnable{
        final int scrollToBar;

        public ScrollTableInProgress(int scrollToBar) {
            this.scrollToBar = scrollToBar;
        }

        @Override
        public void run() {
            if(boringTable.isUpdateProgress()){
                scrollTable(scrollToBar + 1);
                scrollView.post(this);
            }else {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollTable(scrollToBar + 1);
                    }
                });
            }
        }
    }

    //восстановить сохраненное состояние
    private void restoreSavedState(Bundle savedInstanceState){
        // A missing key gives bar 0. The scroll is posted so it runs after the restored view has
        // been laid out.
        int bar = savedInstanceState.getInt(BundleKeys.MIN_VISIBLE_BAR, 0);
        scrollView.post(new ScrollTableInProgress(bar));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the top visible bar; restoreSavedState scrolls back to it.
        int topBar = boringTable.getBarIndexAtCoord(scrollView.getScrollY());
        Log.v("Goto", "top visible bar " + topBar);
        outState.putInt(BundleKeys.MIN_VISIBLE_BAR, topBar);
    }

    private BarCalculator getBarCalculator() {
        return ((BoringObjects) getActivity()).getCalculator();
   }

    private BarList getBarList(){ return ((BoringObjects) getActivity()).getBars();};

    /**
     * Filters, labels and column layout are updated first, then the table's own units, then all
     * values are reformatted.
     */
    public void changeMeasureSystemUpdate(){
        Log.v("Measure", "changeMeasureSystemUpdate");
        updateMeasureSystemsData();
        boringTable.changeMeasureSystemUpdate();
        fillForm();
    }

    /**
     * These accessors cast the host activity, which must implement BoringObjects,
     * BoringFormatsUI.Holder and BoringProject.Holder.
     */
    private BoringObjects getBoringObjects(){
        return ((BoringObjects) getActivity());
    }

    private BoringFormatsUI getBoringFormats(){
        return ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
    }

    private BoringProject getBoringProject(){
        return ((BoringProject.Holder) getActivity()).getBoringProject();
    }

    /**
     * True when the change comes from editing inside this fragment (a table cell or an input
     * field) or immediate mode is on; onChange then redraws synchronously instead of delaying.
     */
    private boolean isInnerChanging(){
        return alwaysImmediatelyUpdate || boringTable.isChangingValue() || changingInputGrade || changingInputHeight;
    }

    private void updateMeasureSystemsData(){
        setInputFilters();
        updateBendColumnVisible();
        updateLabelsText();
    }

    ///////////////////////////////////////
    //          Filling External Controls
    ///////////////////////////////////////

    private void updateDeep(){
        updateInputHeight();
        boringTable.updateDeep();
    }

    /**
     * fillingText stays true while fields are set, so the text watchers ignore these setText
     * calls. Height is stored as absolute and shown relative to ground via getAbsToGround(0, ...),
     * the reverse of getGroundToAbs(0, ...) in the watcher.
     */
    void fillForm(){

        BoringObjects boringObjects = getBoringObjects();
        BarList barList = boringObjects.getBars();
        GroundLevel groundLevel = boringObjects.getGroundLevel();

        BoringFormatsUI boringFormats = getBoringFormats();

        StringFormatD gradeFormat = getBoringFormats().getGradeFormat();

        fillingText = true;

        //заполнить панель ввода углов и высоты
        if(!changingInputHeight) {
            double inputHeight = groundLevel.getAbsToGround(0,barList.getInputHeight());
            editInputHeight.setText(boringFormats.getDeepFormat().format(inputHeight));
        }

        if(!changingInputGrade) {
            double inputAngle = barList.getInputGrade();
            editInputAngle.setText(gradeFormat.format(inputAngle));
        }
        // The input frame color shows whether the calculator reports the input grade as
        // overridden.
        setInputGradeOverride(getBarCalculator().isInputGradeOverride());

        fillingText = false;

        //обновить скроллируемую таблицу
        boringTable.fill();

    }

    /**
     * Bar index -1 asks for a full form refresh including the input fields; any other index
     * refills only that bar's part of the table.
     */
    private void updateForm(int barIndex, boolean immediate){
        if(barIndex == -1){
            fillForm();
        }else {
            boringTable.fill(barIndex, immediate);
        }
    }

    /**
     * The bar under the top edge of the visible area.
     */
    public int getCurrentSelectedBar(){
        int y = scrollView.getScrollY();
        return boringTable.getBarIndexAtCoord(y);
    }

    /**
     * Refreshes only the height field, with fillingText set so the height watcher does not write
     * the value back into the model.
     */
    void updateInputHeight(){
        BoringObjects boringObjects = getBoringObjects();


        fillingText = true;

        //заполнить поле исходной высоты
        BarList barList = boringObjects.getBars();

        BoringFormatsUI boringFormats = getBoringFormats();
        GroundLevel groundLevel = boringObjects.getGroundLevel();
        double inputHeight = groundLevel.getAbsToGround(0, barList.getInputHeight());
        editInputHeight.setText(boringFormats.getDeepFormat().format( inputHeight));

        fillingText = false;

    }

    /**
     * While the bar list is locked, both input fields are disabled.
     */
    private void updateControlsLock(){
        BarList barList = getBarList();
        boolean locked = barList.isLocked();
        editInputAngle.setEnabled(!locked);
        editInputHeight.setEnabled(!locked);
    }



    /**
     * run() is called on the Timer thread, so it moves to the UI thread before touching views, and
     * clears the field there so the next setLateUpdate finds no pending task.
     */
    private class LateUpdateTimerTask extends TimerTask{

        private int barIndex;

        public LateUpdateTimerTask(int barIndex){
            this.barIndex = barIndex;
        }

        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateForm(barIndex, false);
                    lateUpdateTimerTask = null;
                }
            });
        }
    }

    private class LateUpdateDeepTimerTask extends TimerTask{
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDeep();
                    lateUpdateDeepTimerTask = null;
                }
            });
        }
    }

    /**
     * Cancels any pending bar and depth tasks, takes focus from the focused table child, stops the
     * table's progressive update, then schedules one refresh. Three changes 40 ms apart thus yield
     * one update 100 ms after the last.
     */
    private void setLateUpdate(int barIndex){
        if(lateUpdateTimerTask != null){
            lateUpdateTimerTask.cancel();
        }

        if(lateUpdateDeepTimerTask!= null){
            lateUpdateDeepTimerTask.cancel();
        }

        View v = scrollView.getFocusedChild();
        if(v != null){
            v.clearFocus();
        }

        boringTable.cancelUpdateProgress();

        lateUpdateTimerTask = new LateUpdateTimerTask(barIndex);
        lateUpdateTimer.schedule(lateUpdateTimerTask, UPDATE_DELAY);
    }

    /**
     * Only the previous depth task is cancelled; a pending bar refresh stays scheduled.
     */
    private void setLateUpdateDeep(){
        if(lateUpdateDeepTimerTask != null){
            lateUpdateDeepTimerTask.cancel();
        }
        lateUpdateDeepTimerTask = new LateUpdateDeepTimerTask();
        lateUpdateDeepTimer.schedule(lateUpdateDeepTimerTask, UPDATE_DELAY);
    }

    /**
     * A null bar is ignored; otherwise the row is added and the view scrolls to the new last bar.
     */
    @Override
    public void onAdd(Bar newBar) {
        if(newBar != null) {
            boringTable.onAddBar(newBar);
            scrollToEnd();
        }
    }

    /**
     * Own edits are drawn immediately so the field being edited stays consistent; outside changes
     * go through the delayed refresh.
     */
    @Override
    public void onChange(int barIndex) {
        Log.v("barNotifications", "BoringFragment onChange " + barIndex );

        if (isInnerChanging()) {
            updateForm(barIndex, true);
        } else {
            setLateUpdate(barIndex);
        }

    }

    /**
     * After a removal the view scrolls to the end of the list.
     */
    @Override
    public void onRemove() {
        boringTable.onRemoveBar();
        scrollToEnd();
    }

    @Override
    public void onLock(int lockType) {
        // The same refresh is done for every lock type: input fields are enabled or disabled and
        // the table updates its lock state.
        updateControlsLock();
        boringTable.updateLock();
    }

    /**
     * Posted so fullScroll runs after the layout includes added or removed rows.
     */
    private void scrollToEnd(){
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

    }

    /**
     * gotoScrollingView is set around the scroll so onScrollChange sends no goto. Returns false
     * only when the bar has no view. Example: target top 480 and height 120 give scrollY 360.
     */
    private boolean scrollTable(int barIndex){

        boolean retval = true;

        gotoScrollingView = true;

        if(barIndex == 0){
            scrollView.scrollTo(0, 0);
        }else {
            ViewGroup targetView = boringTable.getBarViewGroup(barIndex);
            if (targetView != null) {
                // A view with height 0 is not measured yet, so its position is read in a posted
                // runnable after layout.
                if (targetView.getHeight() == 0) {
                    final ViewGroup tableTargetView = targetView;
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, tableTargetView.getTop() - tableTargetView.getHeight());
                        }
                    });
                } else {
                    scrollView.scrollTo(0, targetView.getTop() - targetView.getHeight());
                }
            } else {
                retval = false;
            }
        }

        gotoScrollingView = false;

        return retval;

    }


    ///////////////////////////////////////////
    //             Input Fields
    ///////////////////////////////////////////
    private class InputValuesTextWatcher implements TextWatcher {
        /**
         * Only these two type values are accepted; the constructor throws on any other.
         */
        public static final int TYPE_HEIGHT = 1;
        public static final int TYPE_ANGLE = 2;

        private int type;
        public InputValuesTextWatcher(int type){
            this.type = type;
            if((this.type != TYPE_HEIGHT) && (this.type != TYPE_ANGLE)){
                throw new IllegalArgumentException("InputValuesTextWatcher type incorrect");
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text set by fillForm or updateInputHeight is ignored. The height is parsed in
            // display units relative to ground and converted to an absolute value before it is
            // stored.
            if(!fillingText){
                try {
                    // Both NumberFormatException and ParseException are swallowed, leaving the
                    // model unchanged while the text is incomplete.
                    try {
                        BoringFormatsUI formats = getBoringFormats();
                        StringFormatD gradeFormat = formats.getGradeFormat();
                        BarList bars = getBoringObjects().getBars();
                        GroundLevel groundLevel = getBoringObjects().getGroundLevel();
                        switch (type) {
                            case TYPE_HEIGHT: {
                                double absHeight = groundLevel.getGroundToAbs(0,formats.getDeepFormat().parse(editInputHeight.getText().toString()));
                                // Flag set around the setter so the resulting onChange is handled
                                // as an inner change and fillForm does not overwrite the field.
                                changingInputHeight = true;
                                bars.setInputHeight(absHeight);
                                changingInputHeight = false;
                                break;
                            }case TYPE_ANGLE:{
                                double angle = gradeFormat.parse(editInputAngle.getText().toString());
                                changingInputGrade = true;
                                bars.setInputGrade(angle);
                                changingInputGrade = false;
                                // After a new angle is stored, the frame color is refreshed from
                                // the calculator's override state.
                                setInputGradeOverride(getBarCalculator().isInputGradeOverride());
                                break;
                            }
                        }
                    }
                    catch(NumberFormatException e0){
                        //некорректный ввод игнорируется
                    }
                }
                catch (ParseException e){
                    //некорректный ввод игнорируется
                }
                catch(BoringException e){
                    // The exception skips the flag resets after the setter, so both flags are
                    // cleared here before the error report is shown.
                    changingInputHeight = false;
                    changingInputGrade = false;
                    new ErrorReport(getActivity(), getBoringProject(), e).show(getActivity());
                }
            }
        }
    }

    /**
     * Input filters come from the current formats and are reapplied after each measure system
     * change.
     */
    private void setInputFilters(){
        BoringFormatsUI formats = getBoringFormats();
        editInputAngle.setFilters(formats.getInputFiltersGrade());
        editInputHeight.setFilters(formats.getInputFiltersDeep());
    }

    /**
     * Frame color marks whether the input grade is overridden.
     */
    private void setInputGradeOverride(boolean override){
        if(override){
            colorFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBarBendOverride));
        }else{
            colorFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBarBendNotOverride));
        }
    }

    /**
     * Ignores events from this fragment and its table. If the requested bars cover all visible
     * bars nothing moves; with bars 5 to 9 visible, a request for 3 to 12 is ignored, while 6 to
     * 12 leads to scrollTable(6).
     */
    @Override
    public void onGotoAccept(GotoSender sender, float left, float right, int firstBar, int lastBar) {
        if(sender != boringTable && sender != this){

            int scrollY = BoringFragment.this.scrollView.getScrollY();
            int scrollBottom = scrollView.getScrollY() + BoringFragment.this.scrollView.getHeight();
            int firstVisibleBar = boringTable.getBarIndexAtCoord(scrollY);
            int lastVisibleBar = boringTable.getBarIndexAtCoord(scrollBottom);


            if(firstBar <= firstVisibleBar && lastVisibleBar <= lastBar){
                //не делаем ничего, т.к. попадаем в видимую зону

            }else{
                scrollTable(firstBar);
            }
        }

    }
}
