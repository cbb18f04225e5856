/*
 * Opens a small dialog that either adds one surface point or edits or deletes an existing one. The
 * INDEX argument selects the mode. INDEX_NEW_POINT means add, with the initial X and Y taken from
 * the arguments; any other value is the position of a point in the host's surface. Accept and
 * Remove get their click handlers in onShow rather than through the builder, so AlertDialog does
 * not close the dialog on its own. Accept closes it only when the fields give a valid point, and
 * Remove first asks for confirmation. The index is kept across recreation through the saved state.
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
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.PointValue;
import ru.talletra.boring.core.SurfaceHolder;

public class SurfacePointDlg extends DialogFragment {
    /**
     * Set from the host activity in onAttach; every read and write of a point goes through it.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * Created anew in each onCreateDialog around the inflated view.
     */
    private PointControls pointControls;
    /**
     * номер редактируемой точки рельефа или INDEX_NEW_POINT для новой точки
     */
    private int pointIndex;
    /**
     * Argument and saved-state keys. X and Y are present only for a new point.
     */
    private static final String INDEX = "Index";
    private static final String X = "X";
    private static final String Y = "Y";
    public static final int INDEX_NEW_POINT = -1;

    /**
     * Создает новый диалог для добавления новой точки рельефа
     *
     * @param x значение расстояния точки
     * @param y значение высоты точки
     * @return новый диалог
     */
    public static SurfacePointDlg newInstance(float x, float y) {
        Bundle args = new Bundle();
        args.putInt(INDEX, INDEX_NEW_POINT);
        args.putFloat(X, x);
        args.putFloat(Y, y);
        SurfacePointDlg dlg = new SurfacePointDlg();
        dlg.setArguments(args);

        return dlg;
    }

    /**
     * Создает новый диалог для редактирования заданной точки
     *
     * @param index номер точки
     * @return новый диалог
     */
    public static SurfacePointDlg newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        SurfacePointDlg dlg = new SurfacePointDlg();
        dlg.setArguments(args);

        return dlg;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            surfaceHolder = (SurfaceHolder) activity;
        } catch (ClassCastException e) {
            // The host must be a SurfaceHolder; otherwise the cast error is rethrown with a
            // clearer message.
            throw new ClassCastException("activity must implement SurfaceHolder interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog));

        View view = getActivity().getLayoutInflater().inflate(R.layout.surface_point_dlg, null);
        pointControls = new PointControls(getActivity(), view, false);

        // The host must also implement BoringFormats.Holder. Each label's layout text serves as a
        // format string into which the distance unit symbol is inserted.
        BoringFormats formats = ((BoringFormats.Holder) getActivity()).getBoringFormats();
        TextView labelDist = (TextView) view.findViewById(R.id.labelDistance);
        labelDist.setText(String.format(labelDist.getText().toString(), formats.getDistSymbol()));
        TextView labelDepth = (TextView) view.findViewById(R.id.labelDepth);
        labelDepth.setText(String.format(labelDepth.getText().toString(), formats.getDistSymbol()));

        // задаем номер точки и значения
        if (savedInstanceState != null) {
            // On recreation only the index is read back; the fields are not refilled from the
            // surface or from the arguments here.
            pointIndex = savedInstanceState.getInt(INDEX);
        } else {
            Bundle args = getArguments();
            pointIndex = args.getInt(INDEX);

            if (pointIndex != INDEX_NEW_POINT) {
                // In edit mode the index must be a valid position in the surface, because the
                // point is read from it directly.
                pointControls.fill(surfaceHolder.getSurface().get(pointIndex));
            } else {
                float x = args.getFloat(X);
                float y = args.getFloat(Y);
                PointValue point = new PointValue(x, y);
                pointControls.fill(point);
            }
        }

        // The buttons are given null listeners here; the real handlers for Accept and Remove are
        // attached in onShow.
        builder.setView(view)
                .setTitle(R.string.surface_point_dlg_title)
                .setPositiveButton(R.string.button_accept, null)
                .setNeutralButton(R.string.button_cancel, null);
        // The Remove button exists only when editing an existing point.
        if (pointIndex != INDEX_NEW_POINT) {
            builder.setNegativeButton(R.string.button_remove, null);
        }

        final AlertDialog dlg = builder.create();
        // getButton returns the buttons only once the dialog is shown, which is why the styling
        // and handlers are applied in this callback.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (pointIndex != INDEX_NEW_POINT) {
                    // устанавливаем ему обработчик а не при создании диалога, чтобы он не закрывался
                    Button btRemove = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btRemove.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
                    btRemove.setTextColor(Color.RED);
                    btRemove.setOnClickListener(new DeleteClickListener());
                }
                // переопределять кнопку
                Button btAccept = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                btAccept.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
                btAccept.setOnClickListener(new AcceptClickListener());
            }
        });

        return dlg;
    }

    /**
     * Opens a second confirmation dialog. Confirming closes this dialog and then removes the point
     * at pointIndex from the surface; cancelling leaves both unchanged.
     */
    private class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                    getActivity(), android.R.style.Theme_Holo_Light_Dialog));
            builder.setMessage(R.string.surface_point_dlg_confirm_delete);
            builder.setPositiveButton(R.string.button_remove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dismiss();
                    surfaceHolder.getSurface().remove(pointIndex);
                }
            });
            builder.setNegativeButton(R.string.button_cancel, null);
            final AlertDialog dlg = builder.create();
            dlg.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button button = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setTextColor(Color.RED);
                    button.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
                }
            });
            dlg.show();
        }
    }

    /**
     * A null point from the fields keeps the dialog open. Otherwise, edit mode updates the
     * existing point in place through setXY, and add mode appends the new point to the surface.
     */
    private class AcceptClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            PointValue pv = pointControls.getPoint();
            if (pv != null) {
                if (pointIndex != INDEX_NEW_POINT) {
                    surfaceHolder.getSurface().get(pointIndex).setXY(pv.getX(), pv.getY());
                    dismiss();
                } else {
                    surfaceHolder.getSurface().add(pv);
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the index so that onCreateDialog can restore the mode after recreation.
        outState.putInt(INDEX, pointIndex);
    }
}
