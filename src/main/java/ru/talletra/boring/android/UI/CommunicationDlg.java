/*
 * Lets the user create or edit a communication (position, diameter, name and fixed flag) in a
 * dialog and reports the result to the host activity through CommunicationUIType.DialogResult. The
 * two factories choose the mode: edit mode carries an index and offers Remove, new mode carries a
 * type string. The arguments hold half of the value passed as radius; the field shows it doubled,
 * and accept halves the typed diameter again before reporting. On recreation only mode, caption
 * and index or type are read from saved state; the fields are not refilled from the arguments. The
 * activity must implement both DialogResult and BoringFormatsUI.Holder.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;

import ru.talletra.boring.android.communications.CommunicationUIType;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.android.formats.InputFilter.MaxMinInputFilter;
import ru.talletra.boring.boring.R;

public class CommunicationDlg extends DialogFragment {
    /**
     * True for a new communication; it picks the callback on accept and whether Remove is shown.
     */
    private boolean modeNew;
    /**
     * Set in onAttach from the host activity; used by both button handlers.
     */
    private CommunicationUIType.DialogResult listener = null;
    private EditText editX;
    private EditText editY;
    private EditText editDiameter;
    private EditText editName;
    private CheckBox checkFixed;
    /**
     * savedIndex is meaningful only in edit mode and savedType only in new mode;
     * onSaveInstanceState keeps just the one in use.
     */
    private int savedIndex = 0;
    private String savedType = "";
    /**
     * String resource id used as the dialog title.
     */
    private int captionId;

    private interface BundleKeys {
        String X = "X";
        String Y = "Y";
        String CAPTION = "Caption";
        String RADIUS = "Radius";
        String FIXED = "Fixed";
        String INDEX = "Index";
        String MODE_NEW = "MODE_NEW";
        String TYPE = "Type";
        String NAME="NAME";
    }

    /**
     * Holds the keys both modes share. The value passed as radius is stored halved, e.g. 1.5
     * becomes 0.75, and loadArguments shows 2 × 0.75 = 1.5 in the diameter field.
     */
    private static Bundle getBundleArgs(float fromCoordX, float fromCoordY, float radius, boolean isFixed, boolean modeNew) {
        Bundle bundle = new Bundle();
        bundle.putFloat(BundleKeys.X, fromCoordX);
        bundle.putFloat(BundleKeys.Y, fromCoordY);
        bundle.putFloat(BundleKeys.RADIUS, radius / 2f);
        bundle.putBoolean(BundleKeys.FIXED, isFixed);
        bundle.putBoolean(BundleKeys.MODE_NEW, modeNew);
        return bundle;
    }

    /**
     * Needs the views from onCreateDialog. Depending on the mode it reads either the type or the
     * index, then writes each value through its format: coordinate format for X and the diameter,
     * depth format for Y.
     */
    private void loadArguments(Bundle bundle) {
        float coordX = bundle.getFloat(BundleKeys.X);
        float coordY = bundle.getFloat(BundleKeys.Y);
        float radius = bundle.getFloat(BundleKeys.RADIUS);
        boolean fixed = bundle.getBoolean(BundleKeys.FIXED);
        String name = bundle.getString(BundleKeys.NAME);
        captionId = bundle.getInt(BundleKeys.CAPTION);
        modeNew = bundle.getBoolean(BundleKeys.MODE_NEW);
        if (modeNew) {
            savedType = bundle.getString(BundleKeys.TYPE);
        } else {
            savedIndex = bundle.getInt(BundleKeys.INDEX);
        }
        BoringFormatsUI formatsUI = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
        editX.setText(formatsUI.getCoordFormat().format(coordX));
        editY.setText(formatsUI.getDeepFormat().format(coordY));
        editDiameter.setText(formatsUI.getCoordFormat().format(2 * radius));
        editName.setText(name);
        checkFixed.setChecked(fixed);
    }


    /**
     * Reads the same keys onSaveInstanceState writes; field contents are not set here.
     */
    private void loadSaveState(Bundle bundle) {
        modeNew = bundle.getBoolean(BundleKeys.MODE_NEW);
        captionId = bundle.getInt(BundleKeys.CAPTION);
        if (modeNew) {
            savedType = bundle.getString(BundleKeys.TYPE);
        } else {
            savedIndex = bundle.getInt(BundleKeys.INDEX);
        }
    }

    /**
     * Edit-mode factory; a null name is stored as an empty string, so the name field always gets a
     * string.
     */
    public static CommunicationDlg newInstance(int index, float fromCoordX, float fromCoordY, float radius, boolean isFixed, int captionId,String name) {
        Bundle bundle = getBundleArgs(fromCoordX, fromCoordY, radius, isFixed, false);
        bundle.putInt(BundleKeys.INDEX, index);
        bundle.putInt(BundleKeys.CAPTION, captionId);
        if(name!=null){
            bundle.putString(BundleKeys.NAME,name);
        }
        else bundle.putString(BundleKeys.NAME, "");
        CommunicationDlg fragment = new CommunicationDlg();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * New-mode factory; it stores neither an index nor a name.
     */
    public static CommunicationDlg newInstance(String type, float fromCoordX, float fromCoordY, float radius, boolean isFixed, int captionId) {
        Bundle bundle = getBundleArgs(fromCoordX, fromCoordY, radius, isFixed, true);
        bundle.putString(BundleKeys.TYPE, type);
        bundle.putInt(BundleKeys.CAPTION, captionId);
        CommunicationDlg fragment = new CommunicationDlg();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Fails at attach time with a message naming the required interface, rather than later on a
     * button click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CommunicationUIType.DialogResult) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implement CommunicationUIType.DialogResult for CommunicationDlg");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog style for the fragment; the builder below uses the same theme through its wrapped
        // context.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));

        final View customView = getActivity().getLayoutInflater().inflate(R.layout.communication_dlg, null);

        editX = (EditText) customView.findViewById(R.id.editX);
        editY = (EditText) customView.findViewById(R.id.editY);
        editDiameter = (EditText) customView.findViewById(R.id.editRadius);
        editName=(EditText) customView.findViewById(R.id.editName);
        checkFixed = (CheckBox) customView.findViewById(R.id.checkboxFixed);
        BoringFormatsUI formatsUI = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
        editX.setFilters(formatsUI.getInputFiltersDistance());
        editY.setFilters(formatsUI.getInputFiltersDeep());
        // The diameter field accepts values from 0 up to 2 converted by the coordinate measure
        // system and rounded to an int, with as many decimals as the coordinate format allows.
        editDiameter.setFilters(new InputFilter[]{
                new MaxMinInputFilter(0
                        , (int) Math.round(formatsUI.getCoordMeasureSystem().getConverted(2))
                        , formatsUI.getCoordFormat().getDigitsAfterDot())
        });
        TextView labelX = (TextView) customView.findViewById(R.id.labelDistance);
        labelX.setText(String.format(labelX.getText().toString(), formatsUI.getDistSymbol()));
        TextView labelY = (TextView) customView.findViewById(R.id.labelDepth);
        labelY.setText(String.format(labelY.getText().toString(), formatsUI.getDeepSymbol()));
        TextView labelDiameter = (TextView) customView.findViewById(R.id.labelDiameter);
        labelDiameter.setText(String.format(labelDiameter.getText().toString(), formatsUI.getDistSymbol()));

        // On recreation only the mode and identifiers are restored; otherwise the arguments fill
        // the mode, identifiers and all fields.
        if (savedInstanceState != null) {
            loadSaveState(savedInstanceState);
        } else {
            loadArguments(getArguments());
        }

        builder.setView(customView);
        builder.setTitle(captionId);
        builder.setPositiveButton(R.string.button_accept, null);
        // Remove takes the negative slot and exists only in edit mode; Cancel is neutral with no
        // handler, so it just closes the dialog.
        if (!modeNew) {
            builder.setNegativeButton(R.string.button_remove, null);
        }
        builder.setNeutralButton(R.string.button_cancel, null);

        final AlertDialog dlg = builder.create();
        // Handlers are replaced after show so that a validation failure leaves the dialog open.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button button = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new OnAcceptButtonListener());
                button.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
                button = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);
                // The negative button is null in new mode, since it was never added.
                if (button != null) {
                    button.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
                    button.setTextColor(Color.RED);
                    button.setOnClickListener(new OnRemoveButtonListener());
                }


            }
        });

        return dlg;
    }

    /**
     * Parses each field in its own try block so every bad field gets an error marker, not only the
     * first one. The diameter is halved, e.g. typing 3 reports a radius of 1.5, and all values go
     * back as floats under the same keys as the arguments.
     */
    private class OnAcceptButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            double coordX = 0;
            double coordY = 0;
            double radius = 0;
            boolean hasError = false;
            BoringFormatsUI formatsUI = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();

            try {
                coordX = formatsUI.getCoordFormat().parse(editX.getText().toString());
            } catch (NumberFormatException | ParseException e) {
                hasError = true;
                editX.setError(getResources().getString(R.string.error_incorrect_input_values));
            }
            try {
                coordY = formatsUI.getDeepFormat().parse(editY.getText().toString());
            } catch (NumberFormatException | ParseException e) {
                hasError = true;
                editY.setError(getResources().getString(R.string.error_incorrect_input_values));
            }
            try {
                radius = formatsUI.getCoordFormat().parse(editDiameter.getText().toString()) / 2;
            } catch (NumberFormatException | ParseException e) {
                hasError = true;
                editDiameter.setError(getResources().getString(R.string.error_incorrect_input_values));
            }

            // On any error nothing is reported and the dialog stays open.
            if (hasError) {
                Toast.makeText(getActivity(), R.string.error_incorrect_input_values, Toast.LENGTH_LONG).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putFloat(BundleKeys.X, (float) coordX);
                bundle.putFloat(BundleKeys.Y, (float) coordY);
                bundle.putFloat(BundleKeys.RADIUS, (float) radius);
                bundle.putBoolean(BundleKeys.FIXED, checkFixed.isChecked());
                bundle.putString(BundleKeys.NAME, editName.getText().toString() );
                // The mode decides the callback: a new communication is identified by its type, an
                // edited one by its index.
                if (modeNew) {
                    listener.onCreateNewCommunication(savedType, bundle);
                } else {
                    listener.onAcceptCommunication(savedIndex, bundle);
                }
                dismiss();
            }
        }
    }

    /**
     * Asks for confirmation in a second dialog; only its Remove button reports removal and closes
     * this dialog, and Cancel leaves the editor open.
     */
    private class OnRemoveButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
            builder.setMessage(R.string.communication_dlg_confirm_delete);
            builder.setPositiveButton(R.string.button_remove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    listener.onRemoveCommunication(savedIndex);
                    dismiss();
                }
            });
            builder.setNegativeButton(R.string.button_cancel, null);
            final AlertDialog dlg = builder.create();
            dlg.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
                    button.setTextColor(Color.RED);
                }
            });
            dlg.show();
        }
    }

    /**
     * Stores only the mode, caption and the index or type for the current mode, matching what
     * loadSaveState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BundleKeys.MODE_NEW, modeNew);
        outState.putInt(BundleKeys.CAPTION, captionId);
        if (modeNew) {
            outState.putString(BundleKeys.TYPE, savedType);
        } else {
            outState.putInt(BundleKeys.INDEX, savedIndex);
        }
    }

}
