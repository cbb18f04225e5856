/*
 * Lets the user edit one calculator point (distance, depth, grade and hang type) in a dialog and
 * passes the result to a listener instead of storing it. The factories put the point index, an
 * optional point and a delete flag into the arguments. onCreateDialog reads them, inflates the
 * layout, sets the input filters and unit labels, and fills the fields only on first creation.
 * Button handlers are attached in onShow, so the dialog closes only when the listener returns true
 * or no listener is found. The listener is the target fragment when one is set, otherwise the
 * activity. The activity must also implement BoringFormatsUI.Holder, because every format lookup
 * casts it.
 */
package ru.talletra.boring.android.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import ru.talletra.boring.android.UI.helpers.BFHelpers;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.calc.CalculatorPoint;
import ru.talletra.boring.core.calc.CalculatorPointParcelable;

public class CalculatePointEditDlg extends DialogFragment {
    /**
     * Marks a point that is not yet in the list; it selects the "new point" title and, because
     * enableDelete needs an index of 0 or more, it also hides the remove button.
     */
    public static final int NEW_POINT = -1;
    private EditText editX;
    private EditText editY;
    private RadioGroup radioGroup;
    private EditText editGrade;
    private TextView textGrade;
    /**
     * These defaults are replaced by the layout's own label colors in updateMeasurementLabels.
     */
    private int enableLabelColor = Color.BLACK;
    private int disableLabelColor = Color.GRAY;
    /**
     * Read from the arguments in onCreateDialog and passed back unchanged to the listener, so the
     * caller can tell which entry was edited.
     */
    private int pointIndex = NEW_POINT;

    private interface BundleKeys {
        String POINT_INDEX = "PointIndex";
        String ENABLE_DELETE = "EnableDelete";
        String POINT = "Point";
    }

    /**
     * Each callback returns true to let the dialog close; returning false keeps it open with the
     * typed values.
     */
    public interface CalculatePointEditListener {
        boolean onAcceptCalculatePoint(final int index, CalculatorPointParcelable point);

        boolean onDeleteCalculatePoint(final int index);
    }

    /**
     * Stores only the index, so there is no POINT key and the fields keep the layout's initial
     * text, and there is no delete flag.
     */
    public static CalculatePointEditDlg newInstance() {
        Bundle args = new Bundle();
        args.putInt(BundleKeys.POINT_INDEX, NEW_POINT);
        CalculatePointEditDlg fragment = new CalculatePointEditDlg();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The point is wrapped in a parcelable so it can live in the arguments; enableDelete takes
     * effect only when pointIndex is 0 or more.
     */
    public static CalculatePointEditDlg newInstance(final int pointIndex, CalculatorPoint point, final boolean enableDelete) {
        Bundle args = new Bundle();
        args.putInt(BundleKeys.POINT_INDEX, pointIndex);
        args.putParcelable(BundleKeys.POINT, new CalculatorPointParcelable(point));
        args.putBoolean(BundleKeys.ENABLE_DELETE, enableDelete);
        CalculatePointEditDlg fragment = new CalculatePointEditDlg();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Checking the radio button fires RadioCheckedChangeListener, which uses textGrade, so this
     * must run after initControls and updateMeasurementLabels; the grade field then follows the
     * hang type.
     */
    private void fillValues(CalculatorPoint point){
        BoringFormatsUI formatsUI =getBoringFormats();
        editX.setText(formatsUI.getCoordFormat().format(point.getX()));
        editY.setText(formatsUI.getDeepFormat().format(point.getY()));
        editGrade.setText(formatsUI.getGradeFormat().format(point.getGrade()));
        radioGroup.check(hangTypeToControlId(point.getHangType()));
    }

    @NonNull
    private BoringFormatsUI getBoringFormats() {
        // Throws ClassCastException if the activity does not implement BoringFormatsUI.Holder.
        return ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
    }


    /**
     * Only the fixed hang type uses a grade, so the grade field and its label are enabled only for
     * radioFixedHang.
     */
    private class RadioCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            editGrade.setEnabled(checkedId == R.id.radioFixedHang);
            textGrade.setTextColor(
                    checkedId == R.id.radioFixedHang ? enableLabelColor : disableLabelColor
            );

        }
    }

    /**
     * Any id not listed, including the -1 that RadioGroup reports when nothing is checked, maps to
     * free.
     */
    private CalculatorPoint.HangType controlIdToHangType(@IdRes int id) {
        switch (id) {
            case R.id.radioFreeHang:
                return CalculatorPoint.HangType.free;
            case R.id.radioFixedHang:
                return CalculatorPoint.HangType.fixed;
            case R.id.radioLinearRange:
                return CalculatorPoint.HangType.finishLine;
            case R.id.radioLinearRangeStart:
                return CalculatorPoint.HangType.startLine;
            default:
                return CalculatorPoint.HangType.free;
        }
    }

    /**
     * Inverse of controlIdToHangType; every enum value handled here round-trips through the radio
     * group unchanged.
     */
    @IdRes
    private int hangTypeToControlId(CalculatorPoint.HangType hangType) {
        switch (hangType) {
            case free:
                return R.id.radioFreeHang;
            case fixed:
                return R.id.radioFixedHang;
            case finishLine:
                return R.id.radioLinearRange;
            case startLine:
                return R.id.radioLinearRangeStart;
            default:
                return R.id.radioFreeHang;
        }
    }



    /**
     * The filters restrict typing per field. The change listener is registered here so that later
     * radioGroup.check calls update the grade field.
     */
    private void initControls(View parent) {
        editX = (EditText) parent.findViewById(R.id.editX);
        editY = (EditText) parent.findViewById(R.id.editY);
        editGrade = (EditText) parent.findViewById(R.id.editGrade);
        radioGroup = (RadioGroup) parent.findViewById(R.id.radioGroup);
        BoringFormatsUI formatsUI = getBoringFormats();
        editX.setFilters(formatsUI.getInputFiltersDistance());
        editY.setFilters(formatsUI.getInputFiltersDeep());
        editGrade.setFilters(formatsUI.getInputFiltersGrade());
        radioGroup.setOnCheckedChangeListener(new RadioCheckedChangeListener());
    }


    /**
     * Each label's layout text is used as a format pattern for its unit symbol, e.g. a pattern
     * "Depth, %s" with symbol "m" becomes "Depth, m". Enabled color comes from the distance label
     * and disabled color from the grade label's starting color; textGrade is kept for the radio
     * listener.
     */
    private void updateMeasurementLabels(View parent) {
        TextView labelX = (TextView) parent.findViewById(R.id.labelDistance);
        TextView labelY = (TextView) parent.findViewById(R.id.labelDepth);
        textGrade = (TextView) parent.findViewById(R.id.labelGrade);
        BoringFormatsUI formatsUI = getBoringFormats();
        labelX.setText(String.format(labelX.getText().toString(), formatsUI.getDistSymbol()));
        labelY.setText(String.format(labelY.getText().toString(), formatsUI.getDeepSymbol()));
        textGrade.setText(String.format(textGrade.getText().toString(), formatsUI.getGradeSymbol()));
        enableLabelColor = labelX.getCurrentTextColor();
        disableLabelColor = textGrade.getCurrentTextColor();
    }

    /**
     * ValueFromEdit records parse failures, and isOk() false yields null, so nothing reaches the
     * listener. Grade is parsed only for fixed hang, otherwise it is 0, so a bad value in the
     * disabled grade field does not block accepting.
     */
    @Nullable
    private CalculatorPointParcelable getInputtedPoint() {
        BoringFormats formats = getBoringFormats();
        BFHelpers.ValueFromEdit valueFromEdit = new BFHelpers.ValueFromEdit(getActivity());
        double x = valueFromEdit.get(editX, formats.getCoordFormat());
        double y = valueFromEdit.get(editY, formats.getDeepFormat());
        double grade = radioGroup.getCheckedRadioButtonId() ==R.id.radioFixedHang?
                    valueFromEdit.get(editGrade, formats.getGradeFormat()): 0;
        CalculatorPoint.HangType hangType = controlIdToHangType(radioGroup.getCheckedRadioButtonId());
        return (valueFromEdit.isOk())?
                new CalculatorPointParcelable(x, y, grade, hangType):
                null ;
    }


    private class AcceptClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final CalculatorPointParcelable point = getInputtedPoint();
            // On invalid input the dialog stays open for correction.
            if (point == null) return;
            CalculatePointEditListener listener = getListener();
            if (listener != null) {

                // The listener decides whether the dialog closes, e.g. it can return false to
                // reject a point.
                if (listener.onAcceptCalculatePoint(pointIndex, point)) dismiss();
            } else {
                // No listener can receive the point, so an error is shown and the dialog closes
                // rather than staying open with nothing to accept it.
                Toast.makeText(getActivity(), R.string.error_initialize_dialog, Toast.LENGTH_LONG).show();
                dismiss();
            }
        }
    }

    /**
     * A target fragment takes priority; if one is set but does not implement the interface, null
     * is returned even when the activity implements it.
     */
    @Nullable
    private CalculatePointEditListener getListener() {
        CalculatePointEditListener listener;
        Fragment fragment = getTargetFragment();
        if (fragment == null) {
            if (getActivity() instanceof CalculatePointEditListener) {
                listener = (CalculatePointEditListener) getActivity();
            } else return null;
        } else {
            if (fragment instanceof CalculatePointEditListener) {
                listener = (CalculatePointEditListener) fragment;
            } else return null;
        }
        return listener;
    }

    /**
     * Mirrors AcceptClickListener for deletion; the delete button exists only for an existing
     * index, so pointIndex here is 0 or more.
     */
    private class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CalculatePointEditListener listener = getListener();
            if (listener != null) {
                if (listener.onDeleteCalculatePoint(pointIndex)) dismiss();
            } else {
                Toast.makeText(getActivity(), R.string.error_initialize_dialog, Toast.LENGTH_LONG).show();
                dismiss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The returned dialog is ignored; the AlertDialog built below is what this method returns.
        super.onCreateDialog(savedInstanceState);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View customView = getActivity().getLayoutInflater().inflate(R.layout.calculate_params_layout_point_edit_dlg, null);


        final Bundle arguments = getArguments();
        // Without arguments or an index the dialog cannot know which point it edits, so it reports
        // an error and closes.
        if (arguments == null) {
            Toast.makeText(getActivity(), R.string.error_initialize_dialog, Toast.LENGTH_LONG).show();
            dismiss();
            return null;
        }
        if (!arguments.containsKey(BundleKeys.POINT_INDEX)) {
            Toast.makeText(getActivity(), R.string.error_initialize_dialog, Toast.LENGTH_LONG).show();
            dismiss();
            return null;
        }
        pointIndex = arguments.getInt(BundleKeys.POINT_INDEX);
        // Delete is offered only when requested and the index refers to an existing point.
        final boolean enableDelete = arguments.getBoolean(BundleKeys.ENABLE_DELETE, false) && pointIndex >= 0;

        initControls(customView);
        updateMeasurementLabels(customView);
        // Filling only on first creation keeps values typed before a recreation from being
        // replaced by the original point.
        if ( (savedInstanceState == null) && arguments.containsKey(BundleKeys.POINT)) {
            fillValues((CalculatorPointParcelable) arguments.getParcelable(BundleKeys.POINT));
        }


        builder.setView(customView);

        if (pointIndex == NEW_POINT)
            builder.setTitle(R.string.calculate_point_new_dlg_title);
        else
            builder.setTitle(R.string.calculate_point_dlg_title);

        // Null listeners here; the real handlers are set in onShow so that a failed accept does
        // not close the dialog.
        builder.setPositiveButton(R.string.button_accept, null);
        builder.setNegativeButton(R.string.button_cancel, null);
        if (enableDelete) builder.setNeutralButton(R.string.button_remove, null);
        final AlertDialog dlg = builder.create();
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new AcceptClickListener());
                button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                // getButton returns null for a button that was not added, so the neutral button
                // exists only when enableDelete was true.
                button = dlg.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (button != null) {
                    button.setTextColor(Color.RED);
                    button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    button.setOnClickListener(new DeleteClickListener());
                }

            }
        });


        return dlg;
    }
}
