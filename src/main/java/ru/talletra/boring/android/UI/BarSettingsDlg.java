/*
 * A dialog fragment that lets the user edit bar length, an optional first bar length, the possible
 * bend, the grade unit (percent or degree) and the bend precision. newInstance packs the current
 * values into arguments, and onCreateDialog builds the form and fills it from those arguments on
 * first creation or from saved state on re-creation. The accept button parses and checks the
 * fields, builds a BarSettings, may store it in SharedPreferences and hands it to the host
 * activity. A bend converter dialog can be opened from the form, and its result comes back through
 * onAcceptBend. The host activity must implement BarSettingsDlgListener and both BoringFormats
 * holder interfaces.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import ru.talletra.boring.android.ErrorNotification;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.android.formats.InputFilter.MaxMinInputFilter;
import ru.talletra.boring.android.formats.StringFormat.DecimalMeasureFormat;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.BarSettings;
import ru.talletra.boring.core.GradeMath;
import ru.talletra.boring.core.GradeMeasurementSettings;
import ru.talletra.boring.core.GradeValueType;
import ru.talletra.boring.core.exceptions.BoringException;
import ru.talletra.boring.core.measure.GradeDegree;
import ru.talletra.boring.core.measure.GradePercent;
import ru.talletra.boring.core.measure.MeasureSystem;

public class BarSettingsDlg extends DialogFragment implements View.OnClickListener, BendConverterDlg.OnBendConverterListener {

    /**
     * The grade type and precision keys are used both in the creation arguments and in the saved
     * instance state, so both bundles are read the same way.
     */
    private interface BundleKeys {
        String KEY_BAR_LENGTH = "BarLength";
        String KEY_FIRST_BAR_LENGTH = "FirstBarLength";
        String KEY_GRADE_MEASUREMENT_TYPE = "GradeMeasurement";
        String KEY_POSSIBLE_BEND = "PossibleBend";
        String KEY_PRECISION = "Precision";
    }

    /**
     * Precision coefficient, 1 or 10 as set by the chooser, shown as its reciprocal: 10 is
     * displayed as "0.1".
     */
    private int currentPrecision;
    private GradeValueType currentValueType;

    /**
     * The "#.#" pattern with US symbols shows 1.0 as "1" and 0.1 as "0.1", always with a dot
     * whatever the device locale.
     */
    private DecimalFormat precisionFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

    public interface BarSettingsDlgListener {

        void onAcceptBarSettings(BarSettings newSettings, GradeMeasurementSettings.SimpleValue newGradeSettings);
    }

    /**
     * Set in onAttach and called only after a successful accept.
     */
    private BarSettingsDlgListener listener = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener fails at attach time, with the cast error
        // kept as the cause.
        try {
            listener = (BarSettingsDlgListener) activity;
        } catch (ClassCastException e) {
            throw new RuntimeException("activity must implements BarSettingsDlgListener interface", e);
        }
    }

    private EditText editLength;

    private EditText editCurve;

    private EditText editPrecision;

    private EditText editValueType;

    private EditText editStartingPipeLength;

    private TextView labelCurve;

    private TextView labelPrecision;

    private CompoundButton chkSaveAsDefault;

    /**
     * Kept as a field so the show listener can reach the positive button once it exists.
     */
    private AlertDialog dlg;

    /**
     * Precision 1 gives whole numbers, and any other coefficient (10 from the chooser) gives one
     * decimal digit.
     */
    private int getDigitsAfterDot() {
        return currentPrecision == 1 ? 0 : 1;
    }

    private void updateEditValueTypeText() {
        editValueType.setText(getGradeValueTypeString());
    }

    private String getGradeValueTypeString() {
        // Any type other than PERCENT falls back to the degree symbol.
        return currentValueType == GradeValueType.PERCENT ? getString(R.string.symbol_percent) : getString(R.string.symbol_degree);
    }

    /**
     * Both labels are format resources that take the unit symbol as their argument, so they must
     * be refreshed whenever currentValueType changes.
     */
    private void updateGradeLabelsText() {
        final String gradeValueTypeString = getGradeValueTypeString();
        labelCurve.setText(getString(R.string.bar_curve, gradeValueTypeString));
        labelPrecision.setText(getString(R.string.bend_precision, gradeValueTypeString));
    }

    private class OnClickPrecisionListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The item index maps to the coefficient: 0 gives 1 and 1 gives 10. Any other index
            // leaves the precision as it was but still rewrites the text.
            final String[] toselect = {"1", "0.1"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.bend_precision, getGradeValueTypeString()));
            builder.setItems(toselect, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    switch (i) {
                        case 0:
                            currentPrecision = 1;
                            break;

                        case 1:
                            currentPrecision = 10;
                            break;
                    }

                    // For example, a coefficient of 10 gives 1./10 = 0.1, which is shown as "0.1".
                    editPrecision.setText(precisionFormat.format(1. / currentPrecision));
                }
            });
            builder.setCancelable(true);
            Dialog selectPrecision = builder.create();
            selectPrecision.setCanceledOnTouchOutside(true);
            selectPrecision.show();
        }
    }

    private class OnClickValueTypeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.bar_settings_dlg_select_grade_value_type_title);
            builder.setItems(R.array.bar_settings_dlg_grade_value_types, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Index 0 is percent and any other index is degree, so the order of the array
                    // resource must match. The bend text stays as typed and is parsed in the new
                    // unit on accept.
                    currentValueType = i == 0 ? GradeValueType.PERCENT : GradeValueType.DEGREE;
                    updateEditValueTypeText();
                    updateGradeLabelsText();
                }
            });
            builder.setCancelable(true);
            Dialog selectGradeValueType = builder.create();
            selectGradeValueType.setCanceledOnTouchOutside(true);
            selectGradeValueType.show();
        }
    }

    /**
     * A disabled first bar is stored as 0, which onClick reads as "no first bar" and skips its
     * check. The grade type is stored by enum name so fillForm can rebuild it with valueOf.
     */
    public static BarSettingsDlg newInstance(BarSettings currentBarSettings, GradeMeasurementSettings measurementSettings) {

        Bundle args = new Bundle();
        args.putDouble(BundleKeys.KEY_BAR_LENGTH, currentBarSettings.getLength());

        final double firstBarLength = currentBarSettings.isUseFirstBar() ? currentBarSettings.getFirstBarLength() : 0.;
        args.putDouble(BundleKeys.KEY_FIRST_BAR_LENGTH, firstBarLength);

        args.putDouble(BundleKeys.KEY_POSSIBLE_BEND, currentBarSettings.getPossibleCurve());
        args.putString(BundleKeys.KEY_GRADE_MEASUREMENT_TYPE, measurementSettings.getGradeValueType().name());
        args.putInt(BundleKeys.KEY_PRECISION, measurementSettings.getPrecisionKoef());
        BarSettingsDlg dlg = new BarSettingsDlg();
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Any runtime failure closes the dialog, such as missing arguments or an unknown enum name.
     * currentValueType must be set before editCurve is filled, because getGradeFormat reads it.
     * The bend is always shown with one decimal, whatever the precision.
     */
    private void fillForm() {
        final BoringFormatsUI formats = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
        try {
            final Bundle args = getArguments();
            currentPrecision = args.getInt(BundleKeys.KEY_PRECISION);
            currentValueType = GradeValueType.valueOf(args.getString(BundleKeys.KEY_GRADE_MEASUREMENT_TYPE));
            editLength.setText(formats.getCoordFormat().format(args.getDouble(BundleKeys.KEY_BAR_LENGTH)));
            editStartingPipeLength.setText(formats.getCoordFormat().format(args.getDouble(BundleKeys.KEY_FIRST_BAR_LENGTH)));
            editCurve.setText(getGradeFormat(1).format(args.getDouble(BundleKeys.KEY_POSSIBLE_BEND)));
            editPrecision.setText(precisionFormat.format(1. / currentPrecision));
        } catch (RuntimeException ex) {
            this.dismiss();
            return;
        }
        updateEditValueTypeText();
        updateGradeLabelsText();
    }

    /**
     * Used by onAcceptBend to write the converter's result back into the form with the same
     * formats fillForm uses.
     */
    private void fillLengthAndPossibleBend(double length, double bend) {
        final BoringFormatsUI formats = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
        editLength.setText(formats.getCoordFormat().format(length));
        editCurve.setText(getGradeFormat(1).format(bend));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        final View view = inflater.inflate(R.layout.bar_settings_layout, null);

        editLength = (EditText) view.findViewById(R.id.editBarLength);
        editCurve = (EditText) view.findViewById(R.id.editBarCurve);
        editPrecision = (EditText) view.findViewById(R.id.editBendPrecision);
        editValueType = (EditText) view.findViewById(R.id.editGradeValueType);
        editStartingPipeLength = (EditText) view.findViewById(R.id.editStartPipeLength);
        labelCurve = (TextView) view.findViewById(R.id.labelBarCurve);
        labelPrecision = (TextView) view.findViewById(R.id.labelBendPrecision);

        BoringFormats formats = ((BoringFormats.Holder) getActivity()).getBoringFormats();

        MeasureSystem coordMeasureSystem = formats.getCoordMeasureSystem();
        // Length input is limited to 0 up to 100 converted into the coordinate measure system and
        // rounded to an int, with as many decimals as the coordinate format allows.
        editLength.setFilters(
                new InputFilter[]{new MaxMinInputFilter(0,
                        (int) Math.round(coordMeasureSystem.getConverted(100)), formats.getCoordFormat().getDigitsAfterDot())}
        );

        // Bend input is limited to 0..100 with one decimal, whatever unit is selected.
        editCurve.setFilters(
                new InputFilter[]{new MaxMinInputFilter(0, 100, 1)}
        );

        editPrecision.setOnClickListener(new OnClickPrecisionListener());

        editValueType.setOnClickListener(new OnClickValueTypeListener());

        // The distance labels use their own layout text as a template, so this works only once per
        // freshly inflated view.
        updateTextLabels(view, formats);

        chkSaveAsDefault = (CompoundButton) view.findViewById(R.id.checkboxSaveAsDefault);

        view.findViewById(R.id.btnBendConverter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final BoringFormatsUI formats = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
                double length;
                double bend;
                // The converter opens only when both fields parse; otherwise a short toast is
                // shown and nothing else happens.
                try {
                    length = formats.getCoordFormat().parse(editLength.getText().toString());
                    bend = getGradeFormat().parse(editCurve.getText().toString());
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), getString(R.string.error_incorrect_input_values), Toast.LENGTH_SHORT).show();
                    return;
                }

                BendConverterDlg converterDlg = BendConverterDlg.newInstance(length, BendConverterDlg.VALUE_PERCENT, bend, true);
                // This fragment implements the converter's listener interface and is set as its
                // target, so the result can reach onAcceptBend.
                converterDlg.setTargetFragment(BarSettingsDlg.this, 0);
                converterDlg.show(getActivity().getFragmentManager(), "bend_converter_dlg");
            }
        });

        // Add action buttons
        builder.setView(view)
                .setPositiveButton(R.string.button_accept, null)
                .setNegativeButton(R.string.button_cancel, null)
                .setTitle(R.string.bar_settings_dlg_title);

        dlg = builder.create();

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Replacing the button's click listener after the dialog is shown stops the
                // automatic dismiss, so the dialog stays open on bad input and closes only through
                // dismiss() in onClick.
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(BarSettingsDlg.this);
            }
        });

        // Only the grade type and precision are read from saved state, because they are the only
        // values held outside the text fields.
        if (savedInstanceState == null)
            fillForm();
        else {
            restoreCurrentValues(savedInstanceState);
            updateGradeLabelsText();
        }

        return dlg;
    }

    private void updateTextLabels(View parent, BoringFormats formats) {
        updateDistanceLabel(R.id.labelBarLength, parent, formats);
        updateDistanceLabel(R.id.labelStartPipeLength, parent, formats);
    }

    /**
     * The label text must contain a format placeholder that receives the distance unit symbol.
     */
    private void updateDistanceLabel(@IdRes int id, View parent, BoringFormats formats) {

        TextView label = (TextView) parent.findViewById(id);
        label.setText(String.format(label.getText().toString(), formats.getDistSymbol()));
    }

    /**
     * Uses the same rule as fillForm: any failure while rebuilding the type or precision closes
     * the dialog.
     */
    private void restoreCurrentValues(Bundle bundle) {
        try {
            currentPrecision = bundle.getInt(BundleKeys.KEY_PRECISION);
            currentValueType = GradeValueType.valueOf(bundle.getString(BundleKeys.KEY_GRADE_MEASUREMENT_TYPE));
            editPrecision.setText(precisionFormat.format(1. / currentPrecision));
            updateEditValueTypeText();
            updateGradeLabelsText();
        } catch (RuntimeException ex) {
            this.dismiss();
        }
    }

    /**
     * Mirrors what restoreCurrentValues reads back, using the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BundleKeys.KEY_GRADE_MEASUREMENT_TYPE, currentValueType.name());
        outState.putInt(BundleKeys.KEY_PRECISION, currentPrecision);
    }

    /**
     * Parsing format whose decimals follow the chosen precision: a coefficient of 10 gives one
     * digit and 1 gives none. The unit follows currentValueType at call time.
     */
    StringFormatD getGradeFormat() {
        return currentValueType == GradeValueType.PERCENT ?
                new DecimalMeasureFormat(new GradePercent(),
                        new ru.talletra.boring.android.formats.StringFormat.DecimalFormat(getDigitsAfterDot(), new DecimalFormatSymbols(Locale.US)))

                :

                new DecimalMeasureFormat(new GradeDegree(),
                        new ru.talletra.boring.android.formats.StringFormat.DecimalFormat(getDigitsAfterDot(), new DecimalFormatSymbols(Locale.US)));

    }

    /**
     * Same unit choice as getGradeFormat(), but with a fixed number of decimals, used when filling
     * the bend field.
     */
    StringFormatD getGradeFormat(int digitsAfterDot) {
        return currentValueType == GradeValueType.PERCENT ?
                new DecimalMeasureFormat(new GradePercent(),
                        new ru.talletra.boring.android.formats.StringFormat.DecimalFormat(digitsAfterDot, new DecimalFormatSymbols(Locale.US)))

                :

                new DecimalMeasureFormat(new GradeDegree(),
                        new ru.talletra.boring.android.formats.StringFormat.DecimalFormat(digitsAfterDot, new DecimalFormatSymbols(Locale.US)));

    }

    /**
     * Handles the positive button. Parsing of all three fields happens in one block, so the first
     * failure shows a toast with the exception message and keeps the dialog open.
     */
    @Override
    public void onClick(View view) {

        double length;
        double bend;
        double firstBarLength;
        try {
            final BoringFormatsUI formats = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();

            length = formats.getCoordFormat().parse(editLength.getText().toString());

            bend = getGradeFormat().parse(editCurve.getText().toString());

            firstBarLength = formats.getCoordFormat().parse(editStartingPipeLength.getText().toString());

        } catch (Exception ex) {
            final ErrorNotification errorText = ErrorNotification.errorText(ex.getMessage(), getActivity());
            errorText.showToast();
            return;
        }

        try {
            // Each range check marks its own field with the error text and shows a toast. Whether
            // the dialog closes depends on the BarSettings construction below.
            BarSettings.checkLength(length);
        } catch (BoringException ex) {
            final ErrorNotification notification = ErrorNotification.fromResources(ex.getMessage(), getActivity());
            editLength.setError(notification.getErrorText());
            notification.showToast();
        }

        // A first bar length of exactly 0 means no first bar, so its check is skipped.
        if (firstBarLength != 0.) {
            try {
                BarSettings.checkLength(firstBarLength);
            } catch (BoringException ex) {
                final ErrorNotification notification = ErrorNotification.fromResources(ex.getMessage(), getActivity());
                editStartingPipeLength.setError(notification.getErrorText());
                notification.showToast();
            }
        }

        try {
            BarSettings.checkPossibleCurve(bend);
        } catch (BoringException ex) {

            final ErrorNotification notification = ErrorNotification.fromResources(ex.getMessage(), getActivity());
            editCurve.setError(notification.getErrorText());
            notification.showToast();
        }

        try {
            // If the constructor throws BoringException, a toast is shown and the dialog stays
            // open. Otherwise defaults are saved first, the listener is notified, and the dialog
            // closes.
            final BarSettings bs = new BarSettings(firstBarLength, length, bend);
            GradeMeasurementSettings.SimpleValue measurementSettings = new GradeMeasurementSettings.SimpleValue(currentValueType, currentPrecision);
            if (chkSaveAsDefault.isChecked()) {
                saveAsDefault(bs, measurementSettings);
            }
            listener.onAcceptBarSettings(bs, measurementSettings);
            dismiss();
        } catch (BoringException ex) {
            final ErrorNotification notification = ErrorNotification.fromResources(ex.getMessage(), getActivity());
            notification.showToast();
        }
    }

    /**
     * Values are stored as floats, so the double values lose precision. The grade type is stored
     * by enum name, and apply() writes in the background.
     */
    private void saveAsDefault(BarSettings bs, GradeMeasurementSettings measurementSettings) {
        SharedPreferences prefs = getActivity().getSharedPreferences("BoringPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putFloat("BarSettingsLength", (float) bs.getLength());
        ed.putFloat("BarSettingsPossibleBend", (float) bs.getPossibleCurve());
        ed.putFloat("BarSettingsStartingLength", (float) bs.getFirstBarLength());
        ed.putInt("BarSettingsPrecision", measurementSettings.getPrecisionKoef());
        ed.putString("BarSettingsValueTypeEnum", measurementSettings.getGradeValueType().name());
        ed.apply();
    }

    /**
     * Only the bar length and bend are written back. In percent mode the converter's percent value
     * is used as is; otherwise its degree value is first passed through GradeMath.degreeToPercent.
     */
    @Override
    public void onAcceptBend(double barLength, double radius, double degree, double percent) {
        if (currentValueType == GradeValueType.PERCENT) {
            fillLengthAndPossibleBend(barLength, percent);
        } else {
            fillLengthAndPossibleBend(barLength, GradeMath.degreeToPercent(degree));
        }
    }

}
