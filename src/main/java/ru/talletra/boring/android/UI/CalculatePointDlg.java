/*
 * A dialog fragment that edits one point through PointControls inside an AlertDialog. The index
 * argument tells an existing point from a new one (NEW_POINT); only existing points get a Remove
 * button, which asks for confirmation before reporting the deletion. Accept passes the parsed
 * point and the unchanged index to the host activity through CalculatePointListener, and the
 * dialog stays open while the input does not parse.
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
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.talletra.boring.android.adapters.PointGradeParcelable;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.CalculatorHolder;
import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeValue;

public class CalculatePointDlg extends DialogFragment
{
    /**
     * Index passed for a point that does not exist yet.
     */
    public static final int NEW_POINT = -1;
    /**
     * Argument keys for the wrapped point and its index.
     */
    private static final String POINT = "CPoint";
    private static final String POINT_INDEX = "index";

    private PointControls pointControls;
    private CalculatePointListener listener;
    private CalculatorHolder calculatorHolder;

    /**
     * Read from arguments in onCreateDialog and returned unchanged in both listener callbacks.
     */
    private int indexPoint;

    /**
     * Opens the editor for an existing point at index, which enables the Remove button.
     */
    public static CalculatePointDlg newInstance( PointGrade point, int index )
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable(POINT, new PointGradeParcelable(point));
        bundle.putInt(POINT_INDEX, index);
        CalculatePointDlg newDlg = new CalculatePointDlg();
        newDlg.setArguments(bundle);
        return newDlg;
    }

    /**
     * Opens the editor for a point not yet stored; index NEW_POINT hides the Remove button.
     */
    public static CalculatePointDlg newInstance( PointGrade point )
    {
        Bundle bundle = new Bundle();
        bundle.putInt(POINT_INDEX, NEW_POINT );
        bundle.putParcelable(POINT, new PointGradeParcelable(point));
        CalculatePointDlg calculatePointDlg = new CalculatePointDlg();
        calculatePointDlg.setArguments(bundle);
        return calculatePointDlg;
    }

    private class DeleteButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            showConfirmDeleteDialog();
        }
    }

    /**
     * On confirmation this dialog is dismissed first and then the host is told to delete
     * indexPoint; the confirm button is styled red and bold in onShow because the buttons exist
     * only once the dialog is shown.
     */
    private void showConfirmDeleteDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setMessage(R.string.calculate_point_dlg_confirm_delete);
        builder.setPositiveButton(R.string.button_remove, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dismiss();
                listener.onDeleteCalcPoint(indexPoint);
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);

        final AlertDialog dlg = builder.create();
        dlg.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                dlg.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                dlg.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
            }
        });
        dlg.show();
    }

    private class AcceptButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // A null point means the input did not parse; the dialog is then left open because
            // this listener replaces the default dismissing handler.
            PointGradeValue point = pointControls.get();
            if (point != null )
            {
                dismiss();
                listener.onAcceptCalcPoint(indexPoint, point );
            }
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            listener = (CalculatePointListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implements CalculatePointListener interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.calculate_point_layout, null);
        pointControls = new PointControls(getActivity(), view);

        BoringFormatsUI bf = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
        TextView labelSetGrade = (TextView) view.findViewById(R.id.checkboxSetGradeLabel);
        labelSetGrade.setText(getString(R.string.calculate_params_dlg_set_finish_grade, bf.getGradeSymbol()));

        TextView labelDistance = (TextView) view.findViewById(R.id.labelDistance);
        labelDistance.setText(getString(R.string.label_distance, bf.getDistSymbol()));
        TextView labelDeep = (TextView) view.findViewById(R.id.labelDepth);
        labelDeep.setText(getString(R.string.label_deep, bf.getDeepSymbol()));

        // Must be read before the buttons are configured, since both the builder and onShow branch
        // on it.
        indexPoint = getArguments().getInt(POINT_INDEX);

        // Button handlers are attached in onShow so that the dialog is not dismissed on invalid input
        builder.setView(view)
                .setTitle(R.string.calculate_point_dlg_title)
                .setPositiveButton(R.string.button_accept, null);

        if ( indexPoint!=NEW_POINT )
        {
            builder.setNegativeButton(R.string.button_remove, null);
        }

        // Cancel keeps the default AlertDialog behaviour of closing the dialog.
        builder.setNeutralButton(R.string.button_cancel, null);

        final AlertDialog dlg = builder.create();

        dlg.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new AcceptButtonListener());

                if ( indexPoint!=NEW_POINT )
                {
                    dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DeleteButtonListener());
                    dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                }

                dlg.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
            }
        });

        // Fields are filled from arguments only on first creation; when a saved state exists they
        // are not refilled from them.
        if( savedInstanceState==null )
        {
            PointGradeParcelable point = getArguments().getParcelable(POINT);
            if (point != null)
            {
                pointControls.fill(point.get());
            }
        }
        Log.v("Dlg", "index point " + indexPoint );
        return dlg;
    }

    /**
     * Callbacks the host activity implements, each receiving the index the dialog was opened with.
     */
    public interface CalculatePointListener
    {
        void onDeleteCalcPoint(int pointIndex);

        void onAcceptCalcPoint(int pointIndex, PointGradeValue point);
    }
}
