/*
 * A dialog for entering a single depth/angle point. newInstance stores the starting point as a
 * parcelable argument, and onCreateDialog builds the form with input filters and unit labels taken
 * from the host activity's BoringFormatsUI. The accept button's handler is replaced once the
 * dialog is shown, so a wrong value keeps the dialog open with an error on the field. Correct
 * values are sent as a PointGradeValue to the listener captured in onAttach. The host activity
 * must implement both BoringFormatsUI.Holder and InputPointDlgListener.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;

import ru.talletra.boring.android.adapters.PointGradeParcelable;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeValue;

/**
 * Диалог ввода точки в список
 */
public class BoringInputPointDlg extends DialogFragment {

    /**
     * Bound in onCreateDialog and null before it; fillForm and the accept handler rely on them
     * already being set.
     */
    private EditText editInputHeight;
    private EditText editInputAngle;

    private View colorFrame;

    /**
     * Argument key under which newInstance stores the parcelable point and fillForm reads it back.
     */
    private static final String INPUT_POINT = "InputPoint";

    private InputPointDlgListener listener;

    /**
     * Formats the argument point into the two fields with the host's grade and depth formats, so
     * the arguments must have been set by newInstance.
     */
    private void fillForm()
    {
        Bundle args = getArguments();

        PointGradeParcelable pointGradeParcelable = args.getParcelable(INPUT_POINT);
        PointGrade pointGrade = pointGradeParcelable.get();

        BoringFormatsUI formats = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();

        editInputAngle.setText(formats.getGradeFormat().format(pointGrade.getGrade()));
        editInputHeight.setText(formats.getDeepFormat().format(pointGrade.getY()));
    }

    /**
     * The dialog must be created here, because fillForm reads INPUT_POINT from the arguments
     * without checking that it exists.
     */
    public static BoringInputPointDlg newInstance(PointGrade pointGrade)
    {
        Bundle args = new Bundle();

        PointGradeParcelable pointGradeParcelable = new PointGradeParcelable(pointGrade);
        args.putParcelable(INPUT_POINT, pointGradeParcelable);

        BoringInputPointDlg fragment = new BoringInputPointDlg();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The host activity becomes the listener, and a host without the interface fails here with a
     * clearer message than a later cast would give.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.v("Dlg", "onAttachActivity");
        try {
            listener = (InputPointDlgListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement InputPointDlgListener interface");
        }
    }

    // Взаимоействие с класом-контейнером
    public interface InputPointDlgListener {

        /**
         * Нажали на кнопку Принять
         * @param pointGradeValue введенная точка
         */
        void onAcceptInputPoint(PointGradeValue pointGradeValue);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.v("Dlg", "onCreateDialog");
        // The themed wrapper gives the dialog the Holo light dialog look whatever the activity's
        // own theme is.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog));
        View view = getActivity().getLayoutInflater().inflate(R.layout.boring_input_point_layout, null);

        editInputHeight = (EditText) view.findViewById(R.id.editInputHeight);
        editInputAngle = (EditText) view.findViewById(R.id.editInputAngle);

        BoringFormatsUI boringFormats = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
        // Фильтры на вводимые значения
        editInputHeight.setFilters(boringFormats.getInputFiltersDeep());
        // The filters only restrict what can be typed, and parsing in AcceptButtonListener still
        // decides whether a value is accepted.
        editInputAngle.setFilters(boringFormats.getInputFiltersGrade());

        TextView labelGrade = (TextView) view.findViewById(R.id.labelGrade);
        labelGrade.setText(getString(R.string.boring_values_activity_grade, boringFormats.getGradeSymbol()));

        // Надпись на метке глубины - заменяем %s на символ единиц измерения
        TextView labelDepth = (TextView) view.findViewById(R.id.labelDepth);
        // The layout text is used as the format string, so a label without %s shows no unit,
        // because String.format ignores extra arguments.
        labelDepth.setText(String.format(labelDepth.getText().toString(), boringFormats.getDeepSymbol()));

        colorFrame = view.findViewById(R.id.colorFrameForInputGrade);

        // A null listener would still close the dialog on click, so the positive button's handler
        // is replaced in onShow below.
        builder.setView(view)
                .setTitle(R.string.boring_input_point_dlg_title)
                .setPositiveButton(R.string.button_accept, null)
                .setNegativeButton(R.string.button_cancel, null);

        final AlertDialog dlg = builder.create();

        // Убираем закрытие диалога при нажантии на кнопках
        // если данные не корректны
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns a button only after the dialog has been shown, which is why
                // this is done in onShow.
                Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new AcceptButtonListener());
            }
        });

        // After recreation the EditTexts restore what the user typed, and refilling them would
        // overwrite those edits.
        if (savedInstanceState == null) {
            fillForm();
        }

        return dlg;
    }

    /**
     * Обработчик нажатия на кнопку Принять
     */
    private class AcceptButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Each field is parsed separately, so both can show an error at once. For example, an
            // unreadable depth and a good angle mark only the depth field, and the dialog stays
            // open.
            boolean hasErrors = false;
            double inputDeep = 0;
            double inputAngle = 0;

            BoringFormatsUI boringFormatsUI = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();


            try {
                inputDeep = boringFormatsUI.getDeepFormat().parse(editInputHeight.getText().toString());
            }
            catch (NumberFormatException | ParseException e)
            {
                editInputHeight.setError(getActivity().getResources().getString(R.string.error_incorrect_input_values));
                hasErrors = true;
            }

            try {
                inputAngle = boringFormatsUI.getGradeFormat().parse(editInputAngle.getText().toString());
            }
            catch (NumberFormatException | ParseException e)
            {
                editInputAngle.setError(getActivity().getResources().getString(R.string.error_incorrect_input_values));
                hasErrors = true;
            }

            if (!hasErrors) {
                // The dialog is closed before the point is handed to the listener, and only when
                // both parses succeeded.
                BoringInputPointDlg.this.dismiss();
                final PointGradeValue pointGradeValue = new PointGradeValue(0, inputDeep, inputAngle);
                listener.onAcceptInputPoint(pointGradeValue);
            }
        }
    }
}
