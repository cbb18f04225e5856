/*
 * Shows the whole surface as editable rows of X and Y fields, and writes them back to the surface
 * only when every row is valid. The host activity must be a SurfaceHolder. It may also be a
 * BoringProject.Holder, which enables the movement-lock checkbox. The rows in pointControls match
 * the rows added to parentLayout one for one, in the same order, and each row's label is its
 * 1-based position. On first creation the rows are filled from the surface. After recreation they
 * are rebuilt from the raw field text saved in the bundle, so unsaved edits survive. Accept runs
 * saveValues, then saveSurfaceLock, then dismisses.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.ErrorNotification;
import ru.talletra.boring.android.MyApp;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.Surface;
import ru.talletra.boring.core.SurfaceHolder;

public class SurfaceDlg extends DialogFragment {
    /**
     * Keys for the row count and the X and Y text arrays in the saved-state bundle.
     */
    private interface Const {
        String SIZE = "size";
        String X_VALUES = "xValues";
        String Y_VALUES = "yValues";
    }

    /**
     * Closes the dialog without touching the surface or the lock flag.
     */
    private class ButtonCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    private class ButtonAcceptListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            //сохраняем значения полей в массив Point
            boolean success = saveValues();
            //если все сохранилось, закрываем диалог, иначе оставляем его открытым
            if (success) {
                // Runs only after saveValues has refilled the surface, so a failed validation
                // leaves both the points and the lock flag unchanged.
                saveSurfaceLock();
                dismiss();
            }
        }
    }

    /**
     * Appends a row whose values are copied from the current last row, or 0 and 0 when there are
     * no rows, so a new point starts where the previous one ended.
     */
    private class ButtonAddListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SurfacePointControls lastRow = null;
            if (pointControls.size() > 0) {
                lastRow = pointControls.get(pointControls.size() - 1);
                // Clears the flag on the old last row first, so only the row being added ends up
                // marked as last.
                lastRow.setLast(false);
            }
            SurfacePointControls row = addControls();
            if (lastRow != null) {
                row.editX.setText(lastRow.editX.getText().toString());
                row.editY.setText(lastRow.editY.getText().toString());
            } else {
                row.editX.setText("0");
                row.editY.setText("0");
            }
            String pointStr = getResources().getString(R.string.surface_point_number);
            // The count is read after addControls, so it equals the new row's 1-based position:
            // with two rows already present, the label gets 3.
            row.textNumber.setText(String.format(pointStr, pointControls.size()));

            row.setLast(true);
            // Posting defers the scroll until the layout pass that includes the new row has run;
            // scrolling immediately would stop short of it.
            scrollView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }
            );
        }
    }

    /**
     * One editable row that also has a number label and a remove button; the button reports this
     * row back to the dialog so the dialog knows which row to drop.
     */
    private class SurfacePointControls extends PointControls implements View.OnClickListener {

        public TextView textNumber;
        public Button btnRemove;

        public SurfacePointControls(Activity parentActivity, int layoutRes) {
            super(parentActivity, layoutRes, false);
        }

        public SurfacePointControls(Context context, View layout) {
            super(context, layout, false);
        }

        @Override
        protected void findControls() {
            super.findControls();

            textNumber = (TextView) getLayout().findViewById(R.id.textPointNumber);
            btnRemove = (Button) getLayout().findViewById(R.id.btnRemove);
            // The row itself is the click listener, so onClick can pass `this` to
            // onRemoveButtonClick.
            btnRemove.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onRemoveButtonClick(this);
        }
    }

    /**
     * Set in onAttach from the host activity, and read when filling the form and when saving.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * Always holds the same rows as parentLayout in the same order; index i here is row i on
     * screen.
     */
    private final ArrayList<SurfacePointControls> pointControls = new ArrayList<>();
    private ViewGroup parentLayout;
    private ScrollView scrollView;
    private CompoundButton chkDisableMove;
    /**
     * Stays null when the host activity is not a BoringProject.Holder, which turns off the lock
     * checkbox logic.
     */
    private BoringProject.Holder boringProjectHolder = null;

    public static SurfaceDlg newInstance() {
        return new SurfaceDlg();
    }

    /**
     * Removes the row from both the layout and the list, then renumbers the rest so the labels
     * stay continuous. For example, removing row 2 of 4 relabels the old rows 3 and 4 as 2 and 3.
     */
    private void onRemoveButtonClick(SurfacePointControls surfacePointControls) {
        parentLayout.removeView(surfacePointControls.getLayout());
        pointControls.remove(surfacePointControls);
        updateTextNumbers();
    }

    /**
     * Inflates a fresh row from the template and appends it to both the layout and the list, which
     * keeps their indices aligned.
     */
    private SurfacePointControls addControls() {
        SurfacePointControls controls = new SurfacePointControls(getActivity(), R.layout.activity_surface_row_template);
        parentLayout.addView(controls.getLayout());
        pointControls.add(controls);
        return controls;
    }

    /**
     * Removes from the end only. The list must not be empty: on an empty list,
     * ArrayList.remove(-1) throws IndexOutOfBoundsException.
     */
    private void removeControls() {
        SurfacePointControls controls = pointControls.remove(pointControls.size() - 1);
        parentLayout.removeView(controls.getLayout());
    }

    /**
     * Grows or shrinks the list at the end to exactly size rows, moving the last-row flag to the
     * new last row. Going from 3 to 5 appends two empty rows, and going from 3 to 1 drops the last
     * two. Added rows are neither filled nor numbered, so the caller must do that.
     */
    private void resizeControlsList(int size) {

        if (pointControls.size() > 0) {
            pointControls.get(pointControls.size() - 1).setLast(false); // last
        }

        while (pointControls.size() < size) {
            addControls();
        }
        while (pointControls.size() > size) {
            removeControls();
        }

        if (pointControls.size() > 0) {
            pointControls.get(pointControls.size() - 1).setLast(true); // last
        }

    }

    private void fillForm() {
        Surface surface = surfaceHolder.getSurface();
        resizeControlsList(surface.size());
        int i = 0;
        String pointStr = getResources().getString(R.string.surface_point_number);
        // Walks the surface in iteration order with a parallel index i. This works because
        // resizeControlsList just made the row count equal to surface.size().
        for (Point p : surface) {
            SurfacePointControls controls = pointControls.get(i);
            controls.fill(p);
            controls.textNumber.setText(String.format(pointStr, i + 1));
            i++;
        }

        if (boringProjectHolder != null) {
            boolean locked = boringProjectHolder.getBoringProject().getSurfaceCanvasLock().isLocked();
            chkDisableMove.setChecked(locked);
        }
        // The lock checkbox is hidden unless the application reports full-version access; the
        // application object must be a MyApp.
        if (!((MyApp) getActivity().getApplication()).getFullVersionAccess().isFullVersion()) {
            chkDisableMove.setVisibility(View.GONE);
        }
    }

    /**
     * Сохраняет значения рельефа
     *
     * @return Возвращает true, если сохранение прошло удачно, false, если требуется исправить ошибки
     */
    private boolean saveValues() {

        // Checks every row instead of stopping at the first error, so each bad field shows its own
        // error at once. A null point counts as an error without a message set here, a negative X
        // gets an error on the X field, and Y is not range-checked.
        Point[] pt = new Point[pointControls.size()];
        boolean errorOccurred = false;

        for (int i = 0; i < pointControls.size(); ++i) {
            try {
                pt[i] = pointControls.get(i).getPoint();
                if (pt[i] == null) {
                    errorOccurred = true;
                } else if (pt[i].getX() < 0) { // Под рельефом можно вводить вообще все значения
                    errorOccurred = true;
                    pointControls.get(i).editX.setError(getResources().getString(R.string.error_point_x_negative));
                }
            } catch (IllegalArgumentException e) {
                // The exception message is passed to ErrorNotification.fromResources to produce
                // the text shown on the X field.
                String errorText = ErrorNotification.fromResources(e.getMessage(), getActivity()).getErrorText();
                pointControls.get(i).editX.setError(errorText);
                errorOccurred = true;
            }
        }

        // Any error leaves the surface untouched, shows a general toast and keeps the dialog open.
        if (errorOccurred) {
            ErrorNotification.fromResources(R.string.error_user_input_error, getActivity()).showToast();
            return false;
        }

        // Reached only when every entry of pt is non-null; the surface's points are replaced with
        // pt in row order.
        surfaceHolder.getSurface().refill(pt);
        return true;
    }

    private void saveSurfaceLock() {
        // The flag is written only when a project holder exists and the checkbox is enabled.
        if (boringProjectHolder != null && chkDisableMove.isEnabled()) {
            boringProjectHolder.getBoringProject().getSurfaceCanvasLock().setLocked(chkDisableMove.isChecked());
        }
    }

    private void updateTextNumbers() {
        String pointStr = getResources().getString(R.string.surface_point_number);
        // Labels run from 1, so row index 0 shows point 1.
        for (int i = 0; i < pointControls.size(); ++i) {
            String text = String.format(pointStr, i + 1);
            pointControls.get(i).textNumber.setText(text);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that is not a SurfaceHolder fails here, and the cast error is rethrown with a
            // clearer message; the BoringProject.Holder interface is optional.
            surfaceHolder = (SurfaceHolder) activity;
            if (activity instanceof BoringProject.Holder) {
                boringProjectHolder = (BoringProject.Holder) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement SurfaceHolder interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // A tap outside the dialog does not dismiss it, so edits are closed only through Accept or
        // Cancel.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle(R.string.title_activity_surface);
        return dlg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.surface_dlg, container, false);
        parentLayout = (ViewGroup) view.findViewById(R.id.layoutTable);
        scrollView = (ScrollView) view.findViewById(R.id.scrollViewSurface);
        chkDisableMove = (CompoundButton) view.findViewById(R.id.chkDisableGraphicMove);

        Button btnAddNew = (Button) view.findViewById(R.id.btnAddNew);
        btnAddNew.setOnClickListener(new ButtonAddListener());

        // The host must also implement BoringFormatsUI.Holder, or this cast throws; both column
        // headers show the distance unit symbol.
        BoringFormats formats = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();

        TextView textX = (TextView) view.findViewById(R.id.labelHeaderDist);
        textX.setText(getString(R.string.surface_position, formats.getDistSymbol()));
        TextView textY = (TextView) view.findViewById(R.id.labelHeaderHeight);
        textY.setText(getString(R.string.surface_height, formats.getDistSymbol()));

        View btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new ButtonCancelListener());

        View btnAccept = view.findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new ButtonAcceptListener());

        // Filling happens only on first creation. On recreation, onViewStateRestored, which runs
        // after this method, rebuilds the rows from the bundle instead.
        if (savedInstanceState == null) {
            fillForm();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the raw text, even if it is invalid, so that recreation restores exactly what the
        // user typed rather than the last saved surface.
        String[] xVal = new String[pointControls.size()];
        String[] yVal = new String[pointControls.size()];

        for (int i = 0; i < pointControls.size(); ++i) {

            xVal[i] = pointControls.get(i).editX.getText().toString();
            yVal[i] = pointControls.get(i).editY.getText().toString();
        }
        outState.putInt(Const.SIZE, pointControls.size());
        // The arrays are stored only for a non-empty list; restoring reads them only when the size
        // is above zero.
        if (pointControls.size() > 0) {
            outState.putStringArray(Const.X_VALUES, xVal);
            outState.putStringArray(Const.Y_VALUES, yVal);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // getInt returns 0 when the key is missing, which leaves no rows.
            int size = savedInstanceState.getInt(Const.SIZE);
            resizeControlsList(size);

            if (size > 0) {
                String[] xVal = savedInstanceState.getStringArray(Const.X_VALUES);
                String[] yVal = savedInstanceState.getStringArray(Const.Y_VALUES);

                for (int i = 0; i < size; ++i) {

                    pointControls.get(i).fill(xVal[i], yVal[i]);
                }

                // Restored rows get no labels from resizeControlsList, so they are numbered here.
                updateTextNumbers();
            }
        }
    }


}
