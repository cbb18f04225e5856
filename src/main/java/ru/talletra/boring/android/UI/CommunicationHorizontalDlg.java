/*
 * Shows an alert dialog for entering a horizontal communication segment: start and end position,
 * start and end depth, diameter, a fixed flag and a legend. It works in one of two modes, chosen
 * by which factory method built the arguments: a type means a new communication, and an index
 * means editing an existing one. onCreateDialog reads the mode, inflates the form and fills it
 * from the arguments. It then replaces the button handlers once the dialog is shown. The accept
 * handler checks the input and passes a result bundle to the activity, which onAttach stored as
 * the DialogResult listener.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import ru.talletra.boring.android.UI.helpers.BFHelpers;
import ru.talletra.boring.android.communications.CommunicationUIType;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.android.formats.InputFilter.MaxMinInputFilter;
import ru.talletra.boring.boring.R;

public class CommunicationHorizontalDlg extends DialogFragment {

    private EditText editStartX;
    private EditText editStartDepth;
    private EditText editEndX;
    private EditText editEndDepth;
    private EditText editDiameter;
    private EditText editLegend;
    private CompoundButton chkFixed;
    /**
     * Set in onAttach and used by both button handlers; the activity must implement this interface
     * or onAttach throws.
     */
    private CommunicationUIType.DialogResult listener = null;
    /**
     * Non-null only in create mode; the accept handler uses it to choose between creating and
     * accepting.
     */
    private String type = null;
    /**
     * Stays -1 in create mode; onCreateDialog adds the Remove button only when this is not -1.
     */
    private int index = -1;

    /**
     * Binds the form fields and sets their input filters; it must run before
     * fillValuesFromArguments, which writes into these fields. X fields use the distance filters
     * and depth fields use the depth filters.
     */
    private void assignControls(View view) {
        editStartX = (EditText) view.findViewById(R.id.editX);
        editStartDepth = (EditText) view.findViewById(R.id.editY);
        editEndX = (EditText) view.findViewById(R.id.editEndX);
        editEndDepth = (EditText) view.findViewById(R.id.editEndY);
        editDiameter = (EditText) view.findViewById(R.id.editDiameter);
        editLegend = (EditText) view.findViewById(R.id.editName);
        chkFixed = (CompoundButton) view.findViewById(R.id.checkboxFixed);

        BoringFormatsUI bf = getBoringFormats();
        editStartX.setFilters(bf.getInputFiltersDistance());
        editEndX.setFilters(bf.getInputFiltersDistance());

        editStartDepth.setFilters(bf.getInputFiltersDeep());
        editEndDepth.setFilters(bf.getInputFiltersDeep());

        // diameter is limited to 2.0 in base units, converted to the current measure system
        editDiameter.setFilters(new InputFilter[]{new MaxMinInputFilter(0, (int) Math.round(bf.getCoordMeasureSystem().getConverted(2.0)), bf.getCoordFormat().getDigitsAfterDot())});
    }


    /**
     * The presence of the TYPE key selects create mode, because only the type factory stores TYPE
     * and only the index factory stores INDEX. A null type or a missing index shows an error toast
     * and dismisses the dialog.
     */
    private void extractCommunicationTypeOrIndex() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(BundleKeys.TYPE)) {
                type = args.getString(BundleKeys.TYPE, null);
                if (type == null) {
                    Toast.makeText(getActivity(), R.string.error_initialize_dialog, Toast.LENGTH_LONG).show();
                    dismiss();
                }
            } else {
                index = args.getInt(BundleKeys.INDEX, -1);
                if (index == -1) {
                    Toast.makeText(getActivity(), R.string.error_initialize_dialog, Toast.LENGTH_LONG).show();
                    dismiss();
                }
            }
        }
    }


    /**
     * Argument keys shared by the factories and the readers; the result bundle built on accept
     * uses its own literal keys.
     */
    private interface BundleKeys {
        String INDEX = "Index";
        String TYPE = "Type";
        String START_X = "StartX";
        String START_Y = "StartY";
        String END_X = "EndX";
        String END_Y = "EndY";
        String DIAMETER = "Diameter";
        String FIXED = "Fixed";
        String NAME = "Name";
    }

    /**
     * Missing numbers default to 0, the fixed flag to true and the legend to an empty string.
     * Positions and the diameter use the coordinate format, and depths use the depth format.
     */
    private void fillValuesFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            double startX = args.getDouble(BundleKeys.START_X, 0);
            double startY = args.getDouble(BundleKeys.START_Y, 0);
            double endX = args.getDouble(BundleKeys.END_X, 0);
            double endY = args.getDouble(BundleKeys.END_Y, 0);
            double diameter = args.getDouble(BundleKeys.DIAMETER, 0);
            boolean fixed = args.getBoolean(BundleKeys.FIXED, true);
            String name = args.getString(BundleKeys.NAME, "");

            BoringFormatsUI formats = getBoringFormats();
            editStartX.setText(formats.getCoordFormat().format(startX));
            editStartDepth.setText(formats.getDeepFormat().format(startY));
            editEndX.setText(formats.getCoordFormat().format(endX));
            editEndDepth.setText(formats.getDeepFormat().format(endY));
            editDiameter.setText(formats.getCoordFormat().format(diameter));
            chkFixed.setChecked(fixed);
            editLegend.setText(name);
        }
    }

    /**
     * Throws ClassCastException if the activity does not implement BoringFormatsUI.Holder.
     */
    private BoringFormatsUI getBoringFormats() {
        return ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
    }


    private View inflateView() {
        // A null root is passed because the view is handed to the AlertDialog builder rather than
        // attached to a parent.
        View view = getActivity().getLayoutInflater().inflate(R.layout.communication_horizontal_dlg, null);
        assignControls(view);
        updateMeasurementLabels(view);
        return view;
    }

    /**
     * Edit mode: stores INDEX and the current values, with no TYPE key.
     */
    public static CommunicationHorizontalDlg newInstance(int index, double startX, double startY, double endX, double endY, double diameter, boolean fixed, String name) {
        Bundle args = new Bundle();
        args.putInt(BundleKeys.INDEX, index);
        args.putDouble(BundleKeys.START_X, startX);
        args.putDouble(BundleKeys.START_Y, startY);
        args.putDouble(BundleKeys.END_X, endX);
        args.putDouble(BundleKeys.END_Y, endY);
        args.putDouble(BundleKeys.DIAMETER, diameter);
        args.putBoolean(BundleKeys.FIXED, fixed);
        args.putString(BundleKeys.NAME, name);

        CommunicationHorizontalDlg comm = new CommunicationHorizontalDlg();
        comm.setArguments(args);
        return comm;
    }


    /**
     * Create mode: the float inputs are widened to doubles. The end is placed one unit to the
     * right at the same depth, so the initial values pass the end-greater-than-start check; for
     * example, a start of (3, 2) gives an end of (4, 2). No NAME is stored, so the legend starts
     * empty.
     */
    public static CommunicationHorizontalDlg newInstance(String type, float startX, float startY, float diameter, boolean fixed) {
        Bundle args = new Bundle();
        args.putDouble(BundleKeys.START_X, startX);
        args.putDouble(BundleKeys.START_Y, startY);
        args.putDouble(BundleKeys.END_X, startX + 1);
        args.putDouble(BundleKeys.END_Y, startY);
        args.putDouble(BundleKeys.DIAMETER, diameter);
        args.putBoolean(BundleKeys.FIXED, fixed);
        args.putString(BundleKeys.TYPE, type);

        CommunicationHorizontalDlg comm = new CommunicationHorizontalDlg();
        comm.setArguments(args);
        return comm;
    }

    /**
     * Distance symbols label both X fields and the diameter, and depth symbols label both depth
     * fields, matching the filters and formats used for each field.
     */
    private void updateMeasurementLabels(View view) {
        BoringFormatsUI formats = getBoringFormats();
        BFHelpers.updateLabel(view, R.id.labelDistanceStart, formats.getDistSymbol());
        BFHelpers.updateLabel(view, R.id.labelDistanceEnd, formats.getDistSymbol());
        BFHelpers.updateLabel(view, R.id.labelDepth, formats.getDeepSymbol());
        BFHelpers.updateLabel(view, R.id.labelEndY, formats.getDeepSymbol());
        BFHelpers.updateLabel(view, R.id.labelDiameter, formats.getDistSymbol());
    }

    /**
     * Asks for confirmation before removing; Cancel only closes the confirmation and leaves the
     * edit dialog open.
     */
    private class OnRemoveButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
            confirmBuilder.setMessage(R.string.communication_dlg_confirm_delete);
            confirmBuilder.setPositiveButton(R.string.button_remove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // This listener is attached only when index is not -1, so the index always
                    // refers to an existing communication.
                    listener.onRemoveCommunication(index);
                    dismiss();
                }
            });
            confirmBuilder.setNegativeButton(R.string.button_cancel, null);
            final AlertDialog dlgConfirm = confirmBuilder.create();
            // The positive button exists only after the dialog is shown, so it is styled in the
            // show callback.
            dlgConfirm.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button removeBtn = dlgConfirm.getButton(DialogInterface.BUTTON_POSITIVE);
                    removeBtn.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
                    removeBtn.setTextColor(Color.RED);
                }
            });
            dlgConfirm.show();
        }
    }

    /**
     * The checks run in a fixed order and the first failure wins: unparsable input, then an end X
     * not greater than the start X, then a diameter of zero or less. The two value errors also
     * mark the offending field. On success the diameter becomes a radius; for example, a diameter
     * of 0.5 sends a Radius of 0.25.
     */
    private class AcceptClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Collects the parse result of every get call, and isOk is checked only after all five
            // values have been read.
            BFHelpers.ValueFromEdit vfe = new BFHelpers.ValueFromEdit(getActivity());
            BoringFormatsUI formats = getBoringFormats();
            double startX = vfe.get(editStartX, formats.getCoordFormat());
            double startY = vfe.get(editStartDepth, formats.getDeepFormat());
            double endX = vfe.get(editEndX, formats.getCoordFormat());
            double endY = vfe.get(editEndDepth, formats.getDeepFormat());
            double diameter = vfe.get(editDiameter, formats.getCoordFormat());
            String name = editLegend.getText().toString();
            // An empty legend becomes null so that the NAME key is left out of the result.
            if (name.isEmpty()) {
                name = null;
            }
            boolean fixed = chkFixed.isChecked();
            if (!vfe.isOk()) {
                Toast.makeText(getActivity(), R.string.error_incorrect_input_values, Toast.LENGTH_SHORT)
                        .show();
            } else if (endX <= startX) {
                Toast.makeText(getActivity(), R.string.error_comm_hor_end_must_greater_then_start, Toast.LENGTH_LONG).show();
                editEndX.setError(getString(R.string.error_comm_hor_end_must_greater_then_start));
            } else if (diameter <= 0) {
                Toast.makeText(getActivity(), R.string.error_diameter_must_greater_then_zero, Toast.LENGTH_LONG).show();
                editDiameter.setError(getString(R.string.error_diameter_must_greater_then_zero));
            } else {
                Bundle args = new Bundle();
                args.putDouble("X", startX);
                args.putDouble("Y", startY);
                args.putDouble("XEnd", endX);
                args.putDouble("YEnd", endY);
                args.putDouble("Radius", diameter / 2);
                if (name != null) {
                    args.putString("NAME", name);
                }
                args.putBoolean("Fixed", fixed);
                if (type != null) {
                    listener.onCreateNewCommunication(type, args);
                } else {
                    listener.onAcceptCommunication(index, args);
                }

                // The dialog closes only on success; after a failed check it stays open, because
                // the button's default dismissing handler has been replaced.
                dismiss();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows the cast failure with a message naming the required interface.
        try {
            listener = (CommunicationUIType.DialogResult) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException("activity must implement CommunicationUIType.DialogResult for CommunicationDlg");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run first, because index decides below whether a Remove button is added.
        extractCommunicationTypeOrIndex();

        View view = inflateView();
        // Fills from the arguments only on first creation, so values restored after re-creation
        // are not overwritten.
        if (savedInstanceState == null) {
            fillValuesFromArguments();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.communication_horizontal_dlg_title);
        builder.setView(view);
        // The null listener is replaced in onShow so that a failed check does not close the
        // dialog.
        builder.setPositiveButton(R.string.button_accept, null);
        if (index != -1) {
            builder.setNegativeButton(R.string.button_remove, null);
        }

        // Cancel takes the neutral slot because the negative slot is used for Remove.
        builder.setNeutralButton(R.string.button_cancel, null);
        builder.setCancelable(true);
        final AlertDialog dlg = builder.create();

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button okBtn = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
                okBtn.setOnClickListener(new AcceptClickListener());
                okBtn.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);

                Button removeBtn = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
                // Null in create mode, where no negative button was set.
                if (removeBtn != null) {
                    removeBtn.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
                    removeBtn.setTextColor(Color.RED);
                    removeBtn.setOnClickListener(new OnRemoveButtonListener());
                }

            }
        });


        return dlg;
    }
}
