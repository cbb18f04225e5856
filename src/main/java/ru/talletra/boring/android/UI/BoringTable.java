/*
 * Shows a bar list as a vertical table inside a LinearLayout: row 0 is the input row (bar index
 * -1), row k+1 belongs to bar k, and point rows for the calculator's condition points sit between
 * bar rows by x position. Every model object (bars, calculator, surface, ground level, formats,
 * goto callback) comes from casting the context to interfaces the host Activity implements.
 * Refreshes run as Runnables posted to this view; each slice works at most MAX_UPDATE_TIME
 * milliseconds and then reposts itself, and it keeps its progress in fields so a restart or cancel
 * takes effect at the next slice. UpdateTable rewrites bar and point rows and creates missing bar
 * rows, while UpdateTableDeep rewrites only depth values. setResourcesRowId must be called before
 * any row is created, or row creation throws.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.ErrorNotification;
import ru.talletra.boring.android.ErrorReporter.ErrorReport;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarCalculator;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.BoringObjects;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.Surface;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.calc.CalculatorPoint;
import ru.talletra.boring.core.exceptions.BoringException;

public class BoringTable extends LinearLayout implements GotoSender {
    private static final int MAX_UPDATE_TIME = 25; //max update time to block ui thread, in milliseconds
    /**
     * Frame colours for bars whose grade the calculator overrides or not; read in onFinishInflate,
     * so they stay 0 until inflation finishes.
     */
    private int colorOverride,colorDefault;
    /**
     * Format patterns for grades and bar numbers; string resources replace these defaults in
     * onFinishInflate. The grade pattern takes the formatted value and then the grade symbol.
     */
    private String gradeValue = "%s";
    private String barNumberValue = "%d";
    /**
     * Input row and one row per bar in display order: entry 0 is the input row, entry k+1 holds
     * bar k.
     */
    private ArrayList<ControlsPack>
            controlsList = new ArrayList<>();
    /**
     * Point rows in the order of the calculator's condition points; the passes pair rows with
     * points by position in this list.
     */
    private ArrayList<PointRow> pointsList = new ArrayList<>();
    /**
     * Label colour of unspecified rows; replaced by the input row's own x text colour when that
     * row is created.
     */
    private int colorLabelDefault = Color.DKGRAY;
    private int colorLabelSpecified = Color.rgb(0, 100, 0);
    /**
     * One runner instance of each kind is reposted across slices, so its fields carry progress
     * from one slice to the next.
     */
    private final UpdateTable updateTableTask = new UpdateTable();
    private final UpdateTableDeep updateTableDeepTask = new UpdateTableDeep();
    /**
     * True only while a typed angle is being written to the bar list; fill then leaves the edit
     * field alone so the user's text is not replaced.
     */
    private boolean changingValue = false;

    /**
     * Layout ids for bar and point rows, -1 until setResourcesRowId is called.
     */
    private int resourceBarRowId = -1;
    private int resourcePointRowId = -1;


    public BoringTable(Context context) {
        super(context);
        // Saving of this view's own instance state is turned off; its content comes from the bar
        // list through fill.
        setSaveEnabled(false);
    }


    public BoringTable(Context context, AttributeSet attrs) {
        super(context,attrs);
        setSaveEnabled(false);
    }

    /**
     * Display label for a bar index. With the first bar used as a starting bar, index 0 gets the
     * starting-bar string and other bars show their own index; otherwise numbering starts at 1.
     * With the default pattern, index 2 shows "2" in the first case and "3" in the second.
     */
    private String barIndexToString (int index) {
        if (getBarList().getBarSettings().isUseFirstBar()) {
            if (index == 0) {
                return getResources().getString(R.string.boring_table_starting_bar);
            } else {
                return String.format(barNumberValue, index);
            }
        } else {
            return String.format(barNumberValue, index + 1);
        }
    }

    /**
     * Only removes surplus rows so that there is one row per bar plus the input row; missing bar
     * rows are added later by the update pass through createControlsGroup.
     */
    private void checkRowCount (BarList bars) {
        if (bars.size() + 1 != controlsList.size())
            resizeControlsGroupList(bars.size() + 1);
    }

    /**
     * Appends one row. Its bar index is the row count minus one, so the first row ever created
     * gets -1, becomes the input row and has its angle edit disabled. The previous last row loses
     * the Done keyboard action and the new row gets it. A bar row starts locked when its index is
     * at or below the bar list's locked index; the input row starts locked when the whole list is
     * locked.
     */
    private ControlsPack createControlsGroup() {
        if (controlsList.size() > 0)
            controlsList.get(controlsList.size() - 1).setLast(false);
        ControlsPack pack = new ControlsPack(controlsList.size() - 1);
        addView(pack.layout);
        controlsList.add(pack);
        if (controlsList.size() == 1) {
            pack.editAngle.setEnabled(false);
            pack.editAngle.setFocusable(false);
        }
        pack.setLast(true);
        if (pack.barIndex >= 0) {
            pack.setLocked(pack.barIndex <= getBarList().getLocked());
        } else {
            pack.setLocked(getBarList().isLocked());
        }
        return pack;
    }

    /**
     * Writes the input row: input grade, input label, x fixed at 0, and the depth below ground of
     * the input height at x = 0. The input row is created first when the table is empty.
     */
    private void fillInputRow(BarList bars) {
        if (controlsList.size() == 0)
            createControlsGroup();

        GroundLevel ground = getBoringObjects().getGroundLevel();

        BoringFormatsUI formats = getBoringFormats();
        double grade = bars.getInputGrade();
        controlsList.get(0).textTotalAngle
                .setText(String.format(gradeValue, formats.getGradeFormat().format(grade), formats.getGradeSymbol()));
        controlsList.get(0).textBarNumber.setText(getResources().getString(R.string.boring_values_activity_input));
        controlsList.get(0).textX.setText(formats.getTableDistFormat().format(0d));

        double y = ground.getAbsToGround(0d, bars.getInputHeight());
        controlsList.get(0).textY.setText(formats.getTableDeepFormat().format(y));
    }

    /**
     * Places all point rows synchronously. Surplus rows are dropped from the end, existing rows
     * are reused in order, and new rows are appended to pointsList. Each point is evaluated on the
     * bar that contains its x and placed before that bar's row. A point outside every bar is
     * evaluated on the last bar and moved to the end of the table. With calculation off or no
     * settings, every point row is removed.
     */
    private void fillPoints(BarList bars) {
        BarCalculator barCalculator = getBarCalculator();
        CalcSettings conditions = barCalculator.getCalcSettings();
        Surface surface = getSurface();

        if (conditions != null && barCalculator.isCalcOn()) {
            // Trim from the end so that rows and points keep matching by position.
            while (conditions.getPoints().size() < pointsList.size()) {
                PointRow row = pointsList.get(pointsList.size() - 1);

                row.remove();

                pointsList.remove(pointsList.size() - 1);
            }
            Iterator<PointRow> rowIterator = pointsList.iterator();
            for (PointGrade point : conditions.getPoints()) {
                PointRow row;
                // Once the existing rows are used up, the iterator is dropped because adding to
                // pointsList would make it throw; every later point then gets a new row.
                if (rowIterator == null || !rowIterator.hasNext()) {
                    rowIterator = null;
                    row = new PointRow();
                    pointsList.add(row);
                } else {
                    row = rowIterator.next();
                }
                Bar bar = bars.getBarAtPosition(point.getX());
                if (bar != null) {
                    try {
                        row.set(bar.getPoint(point.getX()), surface, bar.getIndex());
                    } catch (BoringException e) {
                        // On failure the row is left unfilled and unmoved.
                        e.printStackTrace();
                    }
                } else if (bars.size() != 0) {
                    Bar lastBar = bars.get(bars.size() - 1);
                    try {
                        row.setLast(lastBar.getPoint(point.getX()), surface);
                    } catch (BoringException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            for (PointRow row : pointsList) {
                row.remove();
            }
            pointsList.clear();
        }
        // A sliced pass still running walks pointsList with its own iterator: restart that on the
        // changed list, or its next slice fails.
        if (updateTableTask.updateProgress)
            updateTableTask.pointIteratorsToStart();
    }

    /**
     * These accessors cast the context to the interfaces the host must implement; a context
     * missing one of them throws ClassCastException.
     */
    private BarCalculator getBarCalculator() {
        return ((BoringObjects) getContext()).getCalculator();
    }

    private BarList getBarList() {
        return ((BoringObjects) getContext()).getBars();
    }

    /**
     * Height of the input row, used as the height of every row; 0 with no rows or before layout.
     */
    private float getBarViewHeight() {
        if (controlsList.size() >0)
            return controlsList.get(0).layout.getHeight();
        return 0;
    }

    private BoringFormatsUI getBoringFormats() {
        return ((BoringFormatsUI.Holder) getContext()).getBoringFormats();
    }

    private BoringObjects getBoringObjects() {
        return (BoringObjects) getContext();
    }

    private BoringProject getBoringProject() {
        return ((BoringProject.Holder) getContext()).getBoringProject();
    }

    private Surface getSurface() {
        return ((BoringObjects) getContext()).getSurface();
    }

    /**
     * Called from onFinishInflate, so a table built in code keeps the plain default patterns.
     */
    private void loadStringFormats() {
        gradeValue = getResources().getString(R.string.value_grade_with_symbol);
        barNumberValue = getResources().getString(R.string.value_bar_number);
    }

    /**
     * Removes the last row from both the view and the list, and gives the new last row the Done
     * action. It throws on an empty list.
     */
    private void removeLastControlsGroup() {
        removeView(controlsList.remove(controlsList.size() - 1).layout);
        if (controlsList.size() > 0)
            controlsList.get(controlsList.size() - 1).setLast(true);
    }

    private void removeTableRows() {
        for (ControlsPack pack : controlsList) {
            removeView(pack.layout);
        }
        for (PointRow row : pointsList) {
            removeView(row.layout);
        }

        controlsList.clear();
        pointsList.clear();
    }

    /**
     * Shrinks only; a newSize larger than the list leaves it unchanged.
     */
    private void resizeControlsGroupList(int newSize) {
        while (newSize < controlsList.size()) {
            removeLastControlsGroup();
        }
    }

    /**
     * Rewrites only the input row's depth; it does nothing when no row exists.
     */
    private void updateInputRowDeep(BarList bars) {
        if (controlsList.size() == 0)
            return;
        GroundLevel ground = getBoringObjects().getGroundLevel();
        BoringFormatsUI formats = getBoringFormats();

        double y = ground.getAbsToGround(0d, bars.getInputHeight());
        controlsList.get(0).textY.setText(formats.getTableDeepFormat().format(y));

    }

    /**
     * Rewrites the depth of point rows, pairing the n-th condition point with the n-th row in
     * pointsList and stopping when the rows run out. The bar is chosen as in fillPoints: the bar
     * containing x, else the last bar.
     */
    private void updatePointDeep(BarList bars) {
        BarCalculator barCalculator = getBarCalculator();
        CalcSettings conditions = barCalculator.getCalcSettings();
        Surface surface = getSurface();
        BoringFormatsUI boringFormatsUI = getBoringFormats();

        if (conditions != null && barCalculator.isCalcOn()) {
            Iterator<PointRow> rowIterator = pointsList.iterator();
            for (PointGrade point : conditions.getPoints()) {
                if (!rowIterator.hasNext())
                    return;
                PointRow row = rowIterator.next();
                Bar bar = bars.getBarAtPosition(point.getX());
                if (bar != null) {
                    try {
                        row.updateDeep(bar.getPoint(point.getX()), surface, boringFormatsUI);
                    } catch (BoringException e) {
                        e.printStackTrace();
                    }
                } else if (bars.size() != 0) {
                    Bar lastBar = bars.get(bars.size() - 1);
                    try {
                        row.updateDeep(lastBar.getPoint(point.getX()), surface, boringFormatsUI);
                    } catch (BoringException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only sets a flag. A running pass stops at the start of its next loop step and clears the
     * flag there.
     */
    public void cancelUpdateProgress() {
        Log.v("Table", "cancel update progress");
        updateTableTask.cancel();
    }

    /**
     * Reapplies the grade input filters on every row after the measurement system changes;
     * setInputFilters skips the input row itself.
     */
    public void changeMeasureSystemUpdate() {
        for (int i=0; i<controlsList.size(); i++) {
            controlsList.get(i).setInputFilters();
        }
    }

    public void clear() {
        removeTableRows();
    }

    /**
     * Full refresh. It trims rows, rewrites the input row at once and starts a sliced pass from
     * bar 0 that keeps no edit bar.
     */
    public void fill() {
        BarList bars = getBarList();

        checkRowCount(bars);
        fillInputRow(bars);
        updateTableTask.startUpdate(0, true, false);
    }

    /**
     *
     * @param updateBarIndex if >= then number of bars fill points only
     *
     */
    public void fill(int updateBarIndex, boolean keepEditBar) {
        // An index at or past the bar count refreshes point rows only, synchronously. Otherwise a
        // sliced pass runs from updateBarIndex, and keepEditBar leaves that bar's angle text as
        // typed. The input row is not refreshed here.
        BarList bars = getBarList();

        checkRowCount(bars);
        if (updateBarIndex >= bars.size()) {
            fillPoints(bars);
        } else {
            updateTableTask.startUpdate(updateBarIndex, false, keepEditBar);
        }

    }

    /**
     * Maps a y coordinate to a bar index. Adding half a row height moves each boundary to mid-row.
     * With 40 px rows at 0, 40 and 80, y = 50 becomes 70, which is past the input row (70 > 40)
     * and lands on bar 0 (70 <= 80). y = 65 becomes 85 and lands on bar 1. The input row maps to
     * 0, and a y past every row maps to the last row's bar.
     */
    public int getBarIndexAtCoord(float y) {
        y += getBarViewHeight() / 2f;
        if (controlsList.size() == 0)
            return 0;
        // Row tops come from getY, so point rows between bar rows are counted, but every row is
        // taken to be as tall as the input row.
        float barHeight = controlsList.get(0).layout.getHeight();
        for (ControlsPack pack : controlsList) {
            if (y <= pack.layout.getY() + barHeight)
                return pack.barIndex==-1?0:pack.barIndex;
        }
        return controlsList.size()>1?controlsList.get(controlsList.size()-1).barIndex:0;
    }

    /**
     * Returns the row of bar barIndex. An index at or past the bar count gives the last row, and a
     * bar whose row the update pass has not created yet gives null.
     */
    @Nullable
    public ViewGroup getBarViewGroup(int barIndex) {
        if (barIndex >= getBarList().size()) {
            return controlsList.size()!=0?controlsList.get(controlsList.size()-1).layout:null;
        } else if (controlsList.size() > barIndex + 1) {
            return controlsList.get(barIndex + 1).layout;
        } else {
            return null;
        }
    }

    public boolean isChangingValue() {
        return changingValue;
    }

    /**
     * True from startUpdate until the last slice of a pass ends or a cancel is honoured.
     */
    public boolean isUpdateProgress() {
        return updateTableTask.updateProgress;
    }

    /**
     * Creates and fills the new bar's row at once instead of waiting for a pass. The row is
     * appended, so it matches bar only when bar is the last in the list.
     */
    public void onAddBar(Bar bar) {

        ControlsPack newPack = createControlsGroup();
        newPack.fill(bar, getSurface());
        fillPoints(getBarList());

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadStringFormats();
        colorOverride = ContextCompat.getColor(getContext(), R.color.colorBarBendOverride);
        colorDefault = ContextCompat.getColor(getContext(), R.color.colorBarBendNotOverride);
    }

    /**
     * Drops the last bar row and places the point rows again against the shorter list.
     */
    public void onRemoveBar() {
        removeLastControlsGroup();
        fillPoints(getBarList());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Must be called before the first fill or onAddBar, because row creation reads these ids.
     */
    public void setResourcesRowId (@LayoutRes int barRow, @LayoutRes int pointRow) {
        resourceBarRowId = barRow;
        resourcePointRowId = pointRow;
    }

    /**
     * Starts a sliced pass that rewrites only depth values, first of bar rows and then of point
     * rows.
     */
    public void updateDeep() {
        updateTableDeepTask.startUpdate();
    }

    /**
     * Recolours rows after a lock change; row 0 follows the whole-list lock. With 5 rows and
     * locked index 1, the first loop locks rows 1 and 2 (bars 0 and 1) and the second unlocks rows
     * 3 and 4. With locked index -1 the first loop does nothing.
     */
    public void updateLock() {
        BarList bars = getBarList();

        controlsList.get(0).setLocked(bars.isLocked());

        for (int i=0; i <= Math.min(controlsList.size()-2, bars.getLocked()); i++) {
            controlsList.get(i+1).setLocked(true);

        }
        for (int i = bars.getLocked()+1; i +1 < controlsList.size(); i++)
            controlsList.get(i+1).setLocked(false);
    }

    /**
     * Views of one bar row, or of the input row when barIndex is -1. The views are inflated once
     * and rewritten on each fill.
     */
    private class ControlsPack {
        public ViewGroup layout;
        public EditText editAngle;
        public TextView textTotalAngle, textBarNumber, textY, textX;
        public View frameColor;
        /**
         * Bar shown by this row, -1 for the input row. It is fixed at creation, so rows map to
         * bars by their position.
         */
        final int barIndex;
        //------ if alter grades set, here added additional view for it
        private TextView textAngleAlter = null;
        /**
         * Set while fill writes the edit field, so the text watcher ignores changes made by the
         * code.
         */
        boolean fillingText = false;
        /**
         *
         * @param barIndex for row with input angle barIndex = -1
         */

        public ControlsPack(int barIndex) {
            this.barIndex = barIndex;
            create();

        }

        /**
         * Rows of specified bars get the specified colour on x, y and total angle; other rows get
         * the default label colour.
         */
        private void checkSpecify(boolean make) {
            if (make) {
                textX.setTextColor(colorLabelSpecified);
                textY.setTextColor(colorLabelSpecified);
                textTotalAngle.setTextColor(colorLabelSpecified);
            } else {
                textX.setTextColor(colorLabelDefault);
                textY.setTextColor(colorLabelDefault);
                textTotalAngle.setTextColor(colorLabelDefault);
            }
        }


        /**
         * Bars that the bar list flags as exceeding show their angle in bold red.
         */
        private void checkedExceed(Bar bar) {
            if (bar.isExceed()) {
                editAngle.setTextColor(Color.RED);
                editAngle.setTypeface(null, Typeface.BOLD);
            } else {
                editAngle.setTextColor(Color.BLACK);
                editAngle.setTypeface(null, Typeface.NORMAL);
            }
        }

        /**
         * Inflates the row without attaching it; createControlsGroup adds it to the table.
         */
        private void create() {
            if (resourceBarRowId == -1) {
                throw new RuntimeException("layout id for table bar row not assigned");
            }
            Activity activity = (Activity) getContext();
            layout = (ViewGroup) activity.getLayoutInflater()
                    .inflate(resourceBarRowId, BoringTable.this , false);
            textBarNumber = (TextView) layout.findViewById(R.id.textNumber);
            editAngle = (EditText) layout.findViewById(R.id.editAngle);
            textY = (TextView) layout.findViewById(R.id.textY);
            textX = (TextView) layout.findViewById(R.id.textX);
            textTotalAngle = (TextView) layout.findViewById(R.id.textTotalAngle);
            frameColor = layout.findViewById(R.id.colorFrameForEdit);
            View alterGradeLabel = layout.findViewById(R.id.textChangeGradeSecond);
            if (alterGradeLabel != null)
                this.textAngleAlter = (TextView) alterGradeLabel;
            // Every row inflates the same layout, so these ids would repeat in one hierarchy.
            // Clearing them keeps id lookups and id-keyed saved state from mixing rows.
            textBarNumber.setId(View.NO_ID);
            editAngle.setId(View.NO_ID);
            textX.setId(View.NO_ID);
            textY.setId(View.NO_ID);
            textTotalAngle.setId(View.NO_ID);
            editAngle.setTag(Integer.valueOf(barIndex));
            // The input row has no editable angle, and its x label colour becomes the default
            // colour for unspecified rows.
            if (barIndex == -1) {
                editAngle.setVisibility(INVISIBLE);
                colorLabelDefault = textX.getCurrentTextColor();
            } else {
                editAngle.addTextChangedListener(new ChangeTextAngleListener());
                setInputFilters();

                //go to this bar when angle value edit gets focus
                editAngle.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            gotoThisBar();
                        }
                    }
                });
            }
            // A long press on the input row calls lock(-1) on the bar list; on a bar row it opens
            // the lock menu. A BoringException is shown as an error report dialog.
            layout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        if (barIndex == -1) {
                            getBarList().lock(-1);
                        } else {
                            showLockDialog();
                        }
                    } catch (BoringException e) {
                        new ErrorReport(getContext(), getBoringProject(), e)
                                .show((Activity) getContext());
                    }
                    return true;
                }
            });
            // Tapping a bar row moves to that bar; the input row ignores taps.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (barIndex != -1)
                        gotoThisBar();
                }
            });

        }

        /**
         * Writes every cell except the edit field. formats may be null, and is then fetched.
         * Specified bars use the precise distance format. Depth is that of the bar's finish point
         * below ground at its x.
         */
        private void fillTextFields(Bar bar, Surface surface, BoringFormatsUI formats) {
            if (formats == null) {
                formats = getBoringFormats();
            }
            textTotalAngle.setText(String.format(gradeValue, formats.getGradeFormat().format(bar.getOutputGrade()),
                    formats.getGradeSymbol()));
            textBarNumber.setText(barIndexToString(bar.getIndex()));
            boolean isSpecified = getBarList().isSpecified(bar.getIndex());
            if (isSpecified) {
                textX.setText(formats.getTablePreciseDistFormat().format(bar.getFinishPoint().getX()));
            } else {
                textX.setText(formats.getTableDistFormat().format(bar.getFinishPoint().getX()));
            }
            double y = getBoringObjects().getGroundLevel().getAbsToGround(bar.getFinishPoint().getX(), bar.getFinishPoint().getY());
            textY.setText(formats.getTableDeepFormat().format(y));
            // Only layouts that contain the second grade view show the alternate grade.
            if (textAngleAlter != null) {
                double altGrade = formats.getChangeGradeMethodAlter().get(bar);
                textAngleAlter.setText(String.format(gradeValue,formats.getGradeFormat().format(altGrade),formats.getGradeSymbol()));
            }
            checkedExceed(bar);
            checkSpecify(isSpecified);
            setCalcOverride(getBarCalculator().isBarGradeOverride(bar.getIndex()));
        }

        private void setCalcOverride(boolean set) {
            if (set) {
                frameColor.setBackgroundColor(colorOverride);
            } else {
                frameColor.setBackgroundColor(colorDefault);
            }
        }

        /**
         * A locked bar at the lock boundary gets the unlock-and-specify menu, any other locked bar
         * gets the unlock menu, and an unlocked bar gets the lock menu. All three share
         * LockDialogListener, which acts by item position.
         */
        private void showLockDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.table_context_menu_title
                    , barIndexToString(getBarList().get(barIndex).getIndex())));
            if (getBarList().isBarLocked(barIndex)) {
                if (getBarList().getLocked() == barIndex) {
                    builder.setItems(R.array.table_context_menu_unlock_specify_bar, new LockDialogListener());
                } else {
                    builder.setItems(R.array.table_context_menu_unlock_bar, new LockDialogListener());
                }
            } else {
                builder.setItems(R.array.table_context_menu_lock_bar, new LockDialogListener());
            }
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        /**
         * Full row refresh. fillingText is raised so that the watcher skips the text set here, and
         * while changingValue is true the edit keeps the user's text.
         */
        public void fill(Bar bar, Surface surface) {
            fillingText = true;
            BoringFormatsUI formats = getBoringFormats();
            if (!changingValue) {
                double grade = formats.getChangeGradeMethod().get(bar);
                editAngle.setText(formats.getGradeFormat().format(grade));
            }
            fillTextFields(bar, surface, formats);
            fillingText = false;
        }

        /**
         * Asks the host to show this bar's x range, passing the bar index as both the first and
         * the last bar.
         */
        public void gotoThisBar() {
            Bar bar = getBarList().get(barIndex);
            float left = (float) bar.getStartPoint().getX();
            float right = (float) bar.getFinishPoint().getX();
            ((GotoListener) getContext()).onGotoAccept(BoringTable.this, left, right, barIndex, barIndex);

        }

        public void setInputFilters() {
            if (barIndex != -1) {
                BoringFormatsUI formats = getBoringFormats();
                editAngle.setFilters(formats.getInputFiltersGrade());
            }
        }

        /**
         * Done on the last row and Next on the others, so the keyboard steps through the rows;
         * full-screen extract editing is off in both cases.
         */
        public void setLast(boolean last) {
            if (last) {
                editAngle.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            } else {
                editAngle.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            }
        }

        /**
         * Locked rows get the locked background and a disabled angle edit. The input row's edit
         * stays as it was set at creation.
         */
        public void setLocked(boolean lock) {
            if (lock) {
                layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_locked_bar));
            } else {
                layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_default_bar));
            }
            if (barIndex != -1) {
                editAngle.setEnabled(!lock);
            }
        }

        /**
         * Rewrites only the depth at the bar's finish point.
         */
        public void updateDeep (Bar bar, Surface surface, BoringFormatsUI formats) {
            double y = getBoringObjects().getGroundLevel().getAbsToGround(bar.getFinishPoint().getX(),
                    bar.getFinishPoint().getY());
            textY.setText(formats.getTableDeepFormat().format(y));
        }

        /**
         * Writes each user edit straight to the bar list through the current change-grade method.
         */
        private class ChangeTextAngleListener implements TextWatcher {


            @Override
            public void afterTextChanged(Editable s) {
                if (!fillingText){
                    if (barIndex >=0) {
                        try {
                            StringFormatD gradeFormat = getBoringFormats().getGradeFormat();
                            BarList bars = getBarList();
                            //parse new angle value from the edit
                            double newValue = gradeFormat.parse(editAngle.getText().toString());
                            // Raised around set so that any table fill it triggers keeps the edit
                            // text. The finally block lowers it even when set throws.
                            changingValue = true;
                            try {
                                getBoringFormats()
                                        .getChangeGradeMethod() //may throws BoringException
                                        .set(bars, barIndex, newValue);
                            } finally {
                                changingValue = false;
                            }
                        } catch (NumberFormatException e) {
                        } catch (ParseException e) {
                        } catch (BoringException e) {
                            // Parse failures above are dropped silently, so incomplete input is
                            // not reported. A value the bar list rejects is shown as a toast built
                            // from the exception message.
                            ErrorNotification.fromResources(e.getMessage(), getContext()).showToast();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        }

        /**
         * Item 0 moves the lock boundary and item 1 opens the specify dialog.
         */
        private class LockDialogListener implements DialogInterface.OnClickListener {
            static final int LOCK_ITEM_POSITION = 0;
            static final int SPECIFY_ITEM_POSITION = 1;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BarList bars = getBarList();

                switch (which) {
                    case LOCK_ITEM_POSITION:
                        try {
                            // Unlocking moves the boundary to the previous bar and locking moves
                            // it to this bar. For bar 3, a locked bar gives lock(2) and an
                            // unlocked bar gives lock(3).
                            if (bars.isBarLocked(barIndex)) {
                                bars.lock(barIndex - 1);
                            } else {
                                bars.lock(barIndex);
                            }
                        } catch (BoringException e) {
                            new ErrorReport(getContext(), getBoringProject(), e)
                                    .show((Activity) getContext());
                        }
                        break;
                    case SPECIFY_ITEM_POSITION:
                        // Opens the specify dialog for this bar with its display label.
                        SpecifyBarDlg.newInstance(barIndex,barIndexToString(barIndex))
                                .show(((Activity) getContext()).getFragmentManager(), "specify_bar_dlg");
                        break;
                }
            }
        }
    }

    /**
     * One table row for a condition point, showing x, depth and the grade when one is set. It is
     * moved within the table according to the bar its x falls in.
     */
    private class PointRow {
        public ViewGroup layout;
        private TextView textX;
        private TextView textY;
        private TextView textGrade;


        public PointRow() {
            create();
        }

        private void create() {
            if (resourcePointRowId == -1) {
                throw new RuntimeException("layout id for table point row not assigned");
            }
            Activity activity = (Activity) getContext();
            // Inflated with no parent, so layout attributes on the layout's root element are not
            // applied.
            layout = (ViewGroup) activity.getLayoutInflater()
                    .inflate(resourcePointRowId, null);
            textY = (TextView) layout.findViewById(R.id.textY);
            textX = (TextView) layout.findViewById(R.id.textX);
            textGrade = (TextView) layout.findViewById(R.id.textTotalAngle);
            // Same id clearing as for bar rows.
            textX.setId(View.NO_ID);
            textY.setId(View.NO_ID);
            textGrade.setId(View.NO_ID);
        }


        private void fill(PointGrade point, Surface surface) {
            BoringFormatsUI formats = getBoringFormats();
            StringFormatD gradeFormat = formats.getGradeFormat();

            textX.setText(formats.getTableDistFormat().format(point.getX()));
            double deep = getBoringObjects().getGroundLevel().getAbsToGround(point.getX(), point.getY());
            textY.setText(formats.getTableDeepFormat().format(deep));
            // Points with no grade set get an empty grade cell.
            if (point.isSetGrade()) {
                double grade = point.getGrade();
                textGrade.setText(String.format(gradeValue,gradeFormat.format(grade),formats.getGradeSymbol()));
            } else {
                textGrade.setText("");
            }
        }

        /**
         * Moves the row to just before the row of bar afterBarIndex (entry afterBarIndex + 1 of
         * controlsList), or to the end when that row does not exist yet. It is removed first
         * because addView throws for a view that already has a parent, and so the computed index
         * does not count this row.
         */
        private void reposition(int afterBarIndex) {

            removeView(layout);
            if (afterBarIndex + 1 < controlsList.size()) {
                int index = BoringTable.this.indexOfChild(controlsList.get(afterBarIndex + 1).layout);
                addView(layout,index);
            } else {
                addView(layout);
            }
        }

        public void remove() {
            removeView(layout);
        }

        public void set(PointGrade point, Surface surface, int afterBarIndex) {
            fill(point, surface);
            reposition(afterBarIndex);
        }

        /**
         * Shows the evaluated point at the very end of the table.
         */
        public void setLast(PointGrade point, Surface surface) {
            fill(point, surface);
            removeView(layout);
            addView(layout);
        }

        /**
         * Refreshes only the depth cell.
         */
        public void updateDeep (PointGrade point, Surface surface, BoringFormatsUI formatsUI) {
            double deep = getBoringObjects().getGroundLevel().getAbsToGround(point.getX(), point.getY());
            textY.setText(formatsUI.getTableDeepFormat().format(deep));
        }
    }

    /**
     * Sliced full refresh. It walks the bars from updateBarIndex while taking condition points in
     * order, so each point row lands before the first bar whose finish x exceeds the point's x. It
     * creates bar rows as it goes.
     */
    private class UpdateTable implements Runnable {

        /**
         * Raised by startUpdate and cleared when a pass ends or is cancelled; it keeps the runner
         * from being posted twice.
         */
        private boolean updateProgress = false;
        private boolean cancelUpdateFlag = false;
        private int updateBarIndex = 0; //usually next bar update
        /**
         * Bar whose angle edit is left as typed during this pass; -1 for none.
         */
        private int dontUpdateEditBarIndex = -1;
        /**
         * Cursors over the condition points and over reusable point rows. Both persist between
         * slices and are reset by pointIteratorsToStart.
         */
        private Iterator<CalculatorPoint> conditionIterator = null;
        private Iterator<PointRow> pointRowIterator = null;
        /**
         * Next point waiting to be placed; null when none remain.
         */
        private PointGrade currentCondPoint = null;

        /**
         * Condition points are iterated across several posted slices. If the point list changes in
         * between, the iterator throws, and the pass is cancelled instead of continuing on stale
         * data; no point is left current, so the placement loops end.
         */
        private void nextCondition() {
            try {
                if (conditionIterator.hasNext()) {
                    currentCondPoint = conditionIterator.next();
                } else {
                    currentCondPoint = null;
                }
            } catch (ConcurrentModificationException e){
                e.printStackTrace();
                cancelUpdateFlag = true;
                currentCondPoint = null;
            }
        }

        /**
         * Sets both cursors for a pass that starts at updateBarIndex. It trims surplus rows, then
         * skips every point left of that bar's start, leaving those rows untouched. If
         * updateBarIndex is past the bar list, the cursors are kept. With calculation off, all
         * point rows are removed and no point is current.
         */
        private void pointIteratorsToStart() {
            Log.v("Table", "pointIteratorsToStart");

            BarCalculator barCalculator = getBarCalculator();
            CalcSettings conditions = barCalculator.getCalcSettings();

            if (conditions != null && barCalculator.isCalcOn()) {
                while (conditions.getPoints().size() < pointsList.size()) {
                    PointRow row = pointsList.get(pointsList.size() - 1);

                    row.remove();

                    pointsList.remove(pointsList.size() - 1);

                }

                if (updateBarIndex < getBarList().size()) {
                    conditionIterator = conditions.getPoints().iterator();
                    pointRowIterator = pointsList.iterator();
                    double barStartX = getBarList().get(updateBarIndex).getStartPoint().getX();
                    while (conditionIterator.hasNext()) {
                        currentCondPoint = conditionIterator.next(); //set next
                        // The first point at or past the bar's start: this pass places it and
                        // every later point.
                        if (currentCondPoint.getX() >= barStartX)
                            return;
                        // A skipped point consumes a row when its x is at or above 0, as run() gives
                        // such a point a row. A point before 0 leaves the row iterator in place.
                        if (currentCondPoint.getX() >= 0) {
                            pointRowIterator.next();
                        }
                    }
                    currentCondPoint = null; //set null because no suitable condition
                }
            } else {
                for (PointRow row : pointsList) {
                    row.remove();
                }
                pointsList.clear();
                currentCondPoint = null;
                pointRowIterator = null;
            }
        }

        /**
         * Places the current point at the end of the table, evaluated on bar. It advances even
         * when evaluation fails, so the loops that call it keep progressing.
         */
        private void setCurrentCondPointAsLast(Bar bar, Surface surface) {
            try {
                PointGrade point = bar.getPoint(currentCondPoint.getX());
                getNextPointRow().setLast(point, surface);
            } catch (BoringException e) {
                e.printStackTrace();
            }
            nextCondition();
        }

        /**
         * Places the current point before the row of bar barIndex, then advances.
         */
        private void setCurrentCondPointPrevTo(Bar bar, Surface surface, int barIndex) {
            try {
                PointGrade point = bar.getPoint(currentCondPoint.getX());
                getNextPointRow().set(point, surface,barIndex);
            } catch (BoringException e) {
                e.printStackTrace();
            }
            nextCondition();
        }

        /**
         *
         * @param barIndex from this bar start update table
         * @param cancelPrevUpdate cancel all previous updates, set dont update edit bar to NONE
         * @param keepEditBar  save barIndex as dont edit bar, save edit bar if exists dontEditBarIndex==updateBarIndex
         */
        private void startUpdate (int barIndex, boolean cancelPrevUpdate, boolean keepEditBar) {
            // A running pass is not posted again; it picks up the new start bar and the reset
            // cursors at its next slice.
            updateBarIndex = barIndex;
            // keepEditBar counts only when earlier work is not cancelled. startUpdate(2, false,
            // true) keeps bar 2's edit text, and every other combination keeps none.
            if (cancelPrevUpdate) {
                dontUpdateEditBarIndex = -1;
            } else {
                if (keepEditBar) {
                    dontUpdateEditBarIndex = barIndex;
                } else {
                    dontUpdateEditBarIndex = -1;
                }
            }
            // Clears a pending cancel so that this restart is not dropped.
            cancelUpdateFlag = false;
            // Any depth pass is cancelled, because this pass rewrites the depth of every row it
            // fills.
            if (updateTableDeepTask.updateDeepProgress)
                updateTableDeepTask.cancel();
            pointIteratorsToStart();
            if (!updateProgress) {
                updateProgress = true;
                post(updateTableTask);
            }
        }

        public void cancel() {
            cancelUpdateFlag = true;
        }

        /**
         * Returns the next row to reuse, or a new row appended to pointsList. The cursor is
         * dropped on the create path because the add would make it throw, so later calls keep
         * creating rows.
         */
        PointRow getNextPointRow() {
            PointRow row;
            if (pointRowIterator == null || !pointRowIterator.hasNext()) {
                pointRowIterator = null;
                row = new PointRow();
                pointsList.add(row);
            } else {
                row = pointRowIterator.next();

            }
            return row;
        }

        @Override
        public void run() {
            // One slice. It stops on cancel, or reposts itself after MAX_UPDATE_TIME ms with all
            // cursors left as they are. A pending point whose x is below the bar's finish x is
            // placed first, and the bar is visited again without advancing. Example: with finish x
            // 10 and 20 and points 5 and 15, point 5 goes before bar 0, then bar 0 is filled, then
            // point 15 goes before bar 1, then bar 1 is filled.
            long startTime = System.currentTimeMillis();
            updateProgress = true;
            BarList bars = getBarList();
            Surface surface = getSurface();
            while (updateBarIndex < bars.size()) {
                if (cancelUpdateFlag) {
                    cancelUpdateFlag = false;
                    updateProgress = false;
                    return;
                }
                if (System.currentTimeMillis() - startTime > MAX_UPDATE_TIME) {
                    post(updateTableTask);
                    return;
                }

                Bar bar = bars.get(updateBarIndex); //current bar to update

                boolean handled = false; //when true - bar will not update

                // The row for this bar already exists.
                if (updateBarIndex + 1 < controlsList.size()) {
                    if (currentCondPoint != null) {
                        if (currentCondPoint.getX() < bar.getFinishPoint().getX()) { //point lies before end of this bar
                            setCurrentCondPointPrevTo(bar, surface, updateBarIndex);
                            handled = true;
                        }
                    }
                } else {
                    // No row exists yet for this bar. A point before its finish is appended first
                    // and the new bar row after it, so the point row still precedes the bar row.
                    // The bar row is created even when the point was handled, and the next step
                    // then finds it.
                    if (currentCondPoint != null) {
                        if (currentCondPoint.getX() < bar.getFinishPoint().getX()) { //this is last bar
                            //set point as "last"
                            setCurrentCondPointAsLast(bar, surface);
                            handled = true;
                        }
                    }
                    createControlsGroup();
                }

                if (!handled){
                    // Keeps the typed angle of the bar being edited.
                    if (updateBarIndex == dontUpdateEditBarIndex) {
                        controlsList.get(updateBarIndex + 1).fillTextFields(bar, surface, null);
                    } else {
                        controlsList.get(updateBarIndex + 1).fill(bar, surface);
                    }
                    updateBarIndex++;
                }
            }
            // Points past the last bar's finish are evaluated on the last bar and appended at the
            // end.
            while (currentCondPoint != null && bars.size() != 0) {
                setCurrentCondPointAsLast(bars.get(bars.size() - 1), surface);
            }
            if (pointRowIterator != null && pointRowIterator.hasNext()) { //check extra views
                // Removes one unused point row after the cursor, from the view and from pointsList
                // through the iterator.
                PointRow row = pointRowIterator.next();
                row.remove();
                pointRowIterator.remove();
            }
            Log.v("Profiler", "finish " + String.valueOf(updateBarIndex));
            updateProgress = false;
        }
    }

    /**
     * Sliced pass that rewrites only depth cells: bar rows from curUpdateIndex up, then point rows
     * through updatePointDeep.
     */
    private class UpdateTableDeep implements Runnable {

        private int curUpdateIndex = 0;
        private boolean updateDeepProgress = false;
        private boolean cancelUpdateDeepFlag = false;

        public void cancel() {
            cancelUpdateDeepFlag = true;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            updateDeepProgress = true;
            BarList bars = getBarList();
            Surface surface = getSurface();
            BoringFormatsUI formats = getBoringFormats();
            while (curUpdateIndex < bars.size()) {
                if (cancelUpdateDeepFlag) {
                    cancelUpdateDeepFlag = false;
                    updateDeepProgress = false;
                    return;
                }
                // Over budget: repost and continue from curUpdateIndex in the next slice.
                if (System.currentTimeMillis() - start > MAX_UPDATE_TIME) {
                    post(BoringTable.this.updateTableDeepTask);
                    return;
                }
                Bar bar = bars.get(curUpdateIndex);
                if (curUpdateIndex + 1 < controlsList.size()) {

                    controlsList.get(curUpdateIndex + 1).updateDeep(bar, surface, formats);
                } else {
                    updateDeepProgress = false;
                    return;
                }

                curUpdateIndex++;
            }
            updatePointDeep(bars);

            updateDeepProgress = false;
        }

        /**
         * Restarts from bar 0 and clears a pending cancel. The input row is updated at once and
         * the rest in slices. A pass that is already running continues from the reset index
         * instead of being posted again.
         */
        public void startUpdate() {
            curUpdateIndex = 0;
            cancelUpdateDeepFlag = false;
            updateInputRowDeep(getBarList());
            if (!updateDeepProgress) {
                updateDeepProgress = true;
                post(BoringTable.this.updateTableDeepTask);
            }
        }

    }
}
