/*
 * Edits the list of calculation points and two calculation flags, then passes them to the host
 * activity as CalcSettings. On first creation the state comes from the arguments, and after
 * recreation from what onSaveInstanceState wrote; onCreateView reads both through the same
 * BundleKeys. The shared points field is the only store for the list: CalcListAdapter draws from
 * it, and a confirmed delete or a point accepted from CalculatePointEditDlg changes it.
 * CalculatePointEditDlg calls back through onAcceptCalculatePoint because this fragment is set as
 * its target. The host must implement CalculateParamsListener and BoringFormatsUI.Holder.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ru.talletra.boring.android.UI.widgets.ListItemDeleteRelativeLayout;
import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.calc.CalculatorPoint;
import ru.talletra.boring.core.calc.CalculatorPointParcelable;
import ru.talletra.boring.core.calc.CalculatorPointsList;
import ru.talletra.boring.core.exceptions.CalcConditionsException;
import ru.talletra.boring.core.exceptions.CalcConditionsPointsTooCloseException;

public class CalculateParams2Dlg extends DialogFragment implements CalculatePointEditDlg.CalculatePointEditListener {

    /**
     * Their checked state is restored by hand from the arguments or saved state, not by the views
     * themselves.
     */
    private CompoundButton checkboxCalculateInputGrade;
    private CompoundButton checkboxRemoveExtraBar;

    /**
     * Null until onCreateView loads it. The adapter, the click handlers and the accept and delete
     * paths all read and change this one list.
     */
    private CalculatorPointsList points = null;

    /**
     * Created in onCreateView after points is loaded, since getCount reads points directly.
     */
    private CalcListAdapter listAdapter = null;

    private ListView listView = null;

    private CalculateParamsListener listener = null;

    /**
     * Throws ClassCastException if the host activity does not implement BoringFormatsUI.Holder.
     */
    @NonNull
    private BoringFormatsUI getBoringFormats()
    {
        return ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
    }

    /**
     * An empty public constructor lets the framework recreate the fragment; all state then arrives
     * through arguments or saved state.
     */
    public CalculateParams2Dlg() {
    }

    /**
     * Параметры диалога, сохраняющиеся в Bundle
     */
    private interface BundleKeys {
        /**
         * The arguments and the saved state use the same keys, so loadPointsFromBundle can read
         * either bundle.
         */
        String POINTS = "Points";
        String CALCULATE_INPUT_GRADE = "CalcInputGrade";
        String REMOVE_EXTRA_BAR = "RemoveExtraBar";
    }

    /**
     * With no arguments, as from newInstance(), both flags stay as laid out and the list is empty.
     * A missing boolean key reads as false.
     */
    private void loadArguments()
    {
        Bundle args = getArguments();
        if (args != null) {
            checkboxCalculateInputGrade.setChecked(args.getBoolean(BundleKeys.CALCULATE_INPUT_GRADE));
            checkboxRemoveExtraBar.setChecked(args.getBoolean(BundleKeys.REMOVE_EXTRA_BAR));

            loadPointsFromBundle(args);
        } else
            points = new CalculatorPointsList();
    }

    /**
     * Always starts a new list. A point that insert rejects shows a toast and is skipped while the
     * rest are still loaded; for example, three saved points with the second rejected give a
     * two-point list and one toast.
     */
    private void loadPointsFromBundle(Bundle bundle)
    {
        points = new CalculatorPointsList();

        if (bundle.containsKey(BundleKeys.POINTS)) {
            // Read back from a parcel, the array is a plain Parcelable[], so each point is cast.
            Parcelable pp[] = bundle.getParcelableArray(BundleKeys.POINTS);
            if (pp != null) {
                for (Parcelable calculatorPointParcelable : pp) {
                    try {
                        points.insert((CalculatorPointParcelable) calculatorPointParcelable);
                    } catch (CalcConditionsException e) {
                        Toast.makeText(getActivity(), getString(R.string.error_initialize_dialog), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    public static CalculateParams2Dlg newInstance()
    {
        return new CalculateParams2Dlg();
    }


    /**
     * Copies both flags and the points. When listToArray gives null, no POINTS key is written and
     * loadPointsFromBundle leaves the list empty.
     */
    public static CalculateParams2Dlg newInstance(CalcSettings params)
    {
        Bundle args = new Bundle();

        args.putBoolean(BundleKeys.CALCULATE_INPUT_GRADE, params.isCalculateInputGrade());
        args.putBoolean(BundleKeys.REMOVE_EXTRA_BAR, params.isRemoveExtraBars());

        CalculatorPointParcelable pp[] = CalculatorPointParcelable.listToArray(params.getPoints());
        if (pp != null)
            args.putParcelableArray(BundleKeys.POINTS, pp);

        CalculateParams2Dlg dialog = new CalculateParams2Dlg();
        dialog.setArguments(args);

        return dialog;
    }

    public interface CalculateParamsListener
    {
        void onCalculateOn(CalcSettings params);
    }

    /**
     * Stores the host as the callback for the accept button, and fails at once if the host lacks
     * the interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CalculateParamsListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement CalculateParams2Dlg.CalculateParamsListener interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it is called here in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the base dialog is made here, and its content comes from onCreateView. Touching
        // outside is disabled so that edits are not lost by accident.
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle(R.string.calculate_params_dlg_title);
        return dlg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.calculate_params_layout2, container, false);

        checkboxRemoveExtraBar = (CompoundButton) dialogView.findViewById(R.id.checkboxRemoveExtraBar);
        checkboxCalculateInputGrade = (CompoundButton) dialogView.findViewById(R.id.btnCalculateInputGrade);

        // Состояние флажков не сохраняется автоматически
        checkboxRemoveExtraBar.setSaveEnabled(false);
        checkboxCalculateInputGrade.setSaveEnabled(false);

        Button btnAddNew = (Button) dialogView.findViewById(R.id.btnAddNew);
        btnAddNew.setOnClickListener(new ButtonAddClickListener());

        Button btnAccept = (Button) dialogView.findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new ButtonAcceptClickListener());

        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // On first creation the state comes from the arguments. After recreation the flags and the
        // points come back, from what onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            loadArguments();
        } else {
            checkboxCalculateInputGrade.setChecked(savedInstanceState.getBoolean(BundleKeys.CALCULATE_INPUT_GRADE));
            checkboxRemoveExtraBar.setChecked(savedInstanceState.getBoolean(BundleKeys.REMOVE_EXTRA_BAR));
            loadPointsFromBundle(savedInstanceState);
        }

        TextView emptyView = (TextView) dialogView.findViewById(R.id.labelEmptyList);
        listView = (ListView) dialogView.findViewById(R.id.list);
        // Built only after the points were loaded above, because the adapter reads points from its
        // first getCount.
        listAdapter = new CalcListAdapter(getActivity());
        listView.setAdapter(listAdapter);
        // Shown whenever getCount returns 0.
        listView.setEmptyView(emptyView);
        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.calculate_params_dlg_list_item_divider);
        listView.setDivider(divider);
        // getDimension returns pixels as a float, and the cast drops the fraction.
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.calculate_params_dlg_list_view_divider_height));
        listView.setOnItemClickListener(new ListItemClickListener());

        return dialogView;
    }

    /**
     * Адаптер списка точек
     */
    private class CalcListAdapter extends ArrayAdapter<CalculatorPoint> {

        /**
         * The superclass holds no items, so counts and rows come from the outer points list
         * instead.
         */
        public CalcListAdapter(Context context) {
            super(context, R.layout.calculate_params_dlg_point_list_item);
        }

        @Override
        public int getCount() {
            return points != null ? points.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A position outside the current list yields no view.
            if (points == null || position >= points.size()) {
                return null;
            }
            final CalculatorPoint point = points.get(position);

            // Listeners are attached only when a row is inflated. Recycled rows keep them, so the
            // remove button looks up the row's position when clicked instead of keeping the
            // position it was first built for.
            if (convertView == null) {
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.calculate_params_dlg_point_list_item, parent, false);
                final ListItemDeleteRelativeLayout itemView = (ListItemDeleteRelativeLayout) convertView;

                Button btnRemove = (Button) convertView.findViewById(R.id.btnRemove);
                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = listView.getPositionForView(itemView);
                        itemView.stopReduceWidth();
                        requestDeleteItem(itemView, pos);
                    }
                });

                // The row widget can also ask for deletion itself, and it supplies the position;
                // both ways go through the same confirmation.
                itemView.setOnListItemDeleteListener(new ListItemDeleteRelativeLayout.ListItemRemoveListener() {
                    @Override
                    public void onDeleteItemRequest(ListItemDeleteRelativeLayout view, int pos, long id) {
                        requestDeleteItem(view, pos);
                    }
                });
            }

            TextView textX = (TextView) convertView.findViewById(R.id.textX);
            TextView textY = (TextView) convertView.findViewById(R.id.textY);
            TextView textGrade = (TextView) convertView.findViewById(R.id.textGrade);
            View linearRange = convertView.findViewById(R.id.textLinearRange);

            TextView labelGrade = (TextView) convertView.findViewById(R.id.labelGrade);

            BoringFormatsUI formats = getBoringFormats();
            textX.setText(formats.getTablePreciseDistFormat().format(point.getX()));
            textY.setText(formats.getDeepTextWithSymbolFormat().format(point.getY()));
            // The grade is shown as the formatted number followed by the unit symbol from the same
            // formats.
            textGrade.setText(getString(R.string.value_grade_with_symbol, formats.getGradeFormat().format(point.getHang()), formats.getGradeSymbol()));

            // Показываем/прячем уголь, в зависимости от типа угла (фиксированный или расчитываемый)
            if (point.getHangType() == CalculatorPoint.HangType.fixed) {
                textGrade.setVisibility(View.VISIBLE);
                labelGrade.setVisibility(View.VISIBLE);
            } else {
                textGrade.setVisibility(View.GONE);
                labelGrade.setVisibility(View.GONE);
            }

            // Показываем/прячем строку линейный участок
            if (points.isLinearRange(position))
                linearRange.setVisibility(View.VISIBLE);
            else
                linearRange.setVisibility(View.GONE);


            return convertView;
        }
    }

    /**
     * Обработчик нажатия на строку точки
     */
    private class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position goes to the edit dialog so that onAcceptCalculatePoint can update that
            // entry, and the target fragment is how the edit dialog reaches this fragment's
            // listener methods.
            CalculatePointEditDlg dlg = CalculatePointEditDlg.newInstance(position, points.get(position), false);
            dlg.setTargetFragment(CalculateParams2Dlg.this, 0);
            dlg.show(getActivity().getFragmentManager(), "calculate_point_edit_dlg");
        }
    }

    /**
     * Обработчик нажатия на кнопку добавить новую точку
     */
    private class ButtonAddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A new point's result comes back through the same onAcceptCalculatePoint callback as
            // an edited one.
            CalculatePointEditDlg dlg = CalculatePointEditDlg.newInstance();
            dlg.setTargetFragment(CalculateParams2Dlg.this, 0);
            dlg.show(getActivity().getFragmentManager(), "calculate_point_edit_dlg");
        }
    }

    /**
     * Обработчик нажатия на кнопку Принять
     */
    private class ButtonAcceptClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With an empty list the dialog stays open and only shows a toast.
            if (points.size() == 0)
                Toast.makeText(getActivity(), R.string.calculate_params_dlg_list_empty_text, Toast.LENGTH_LONG).show();
            else {
                // The settings are built from points as the list stands at this moment, together
                // with the current state of both checkboxes.
                CalcSettings calcSettings = new CalcSettings(points);
                calcSettings.setCalculateInputGrade(checkboxCalculateInputGrade.isChecked());
                calcSettings.setRemoveExtraBars(checkboxRemoveExtraBar.isChecked());

                listener.onCalculateOn(calcSettings);
                // Closes only after the listener has received the settings.
                dismiss();
            }
        }
    }

    /**
     * Диалог запроса на удаление точки
     */
    private void requestDeleteItem(final ListItemDeleteRelativeLayout v, final int position)
    {
        // Yes, No and the back key each call resetBlock so that the row is restored. Only Yes
        // removes the entry at the position captured when the request was made.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.calculate_params_dlg_request_delete_item_dlg_title);
        builder.setMessage(R.string.calculate_params_dlg_request_delete_item_dlg_message);

        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                v.resetBlock();
                points.remove(position);
                // Makes the ListView ask getCount and getView again, so the removed row disappears
                // and the linear-range labels are redrawn.
                listAdapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                v.resetBlock(); // восстанавливаем строку
            }
        });

        // Это функция отработает при нажатии клавиши назад
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                v.resetBlock();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * вызывается из CalculatePointEditDlg при принятии редактируемой точки
     * @return True если изменение принято, иначе false
     */
    @Override
    public boolean onAcceptCalculatePoint(int position, CalculatorPointParcelable calculatorPointParcelable)
    {
        try {
            // update may reject the change. On success the list is redrawn and true tells the edit
            // dialog the point was accepted.
            points.update(position, calculatorPointParcelable);
            listAdapter.notifyDataSetChanged();
        } catch (CalcConditionsPointsTooCloseException e)
        {
            // The message gives the index and distance carried by the exception, with the distance
            // in the coordinate format. Returning false tells the edit dialog that the change was
            // refused.
            BoringFormats formats = getBoringFormats();
            Toast.makeText(getActivity(),
                    getString(R.string.error_calc_point_distance, e.index,
                              formats.getCoordFormat().format(e.dist)),
                    Toast.LENGTH_LONG).show();

            return false;
        }
        catch (CalcConditionsException e)
        {
            // Any other rejection gets a general message and is also reported as refused.
            Toast.makeText(getActivity(), getString(R.string.error_calc_point_unknown), Toast.LENGTH_LONG).show();

            return false;
        }

        return true;
    }

    /**
     * вызывается из CalculatePointEditDlg при удалении редактируемой точки
     *
     * @return True если удаление принято
     */
    @Override
    public boolean onDeleteCalculatePoint(int position) {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The flags and the points are saved; onCreateView reads them back when the fragment is
        // recreated.
        outState.putBoolean(BundleKeys.CALCULATE_INPUT_GRADE, checkboxCalculateInputGrade.isChecked());
        outState.putBoolean(BundleKeys.REMOVE_EXTRA_BAR, checkboxRemoveExtraBar.isChecked());
        // If listToArray gives null, the key is still stored with a null value, so containsKey is
        // true and loadPointsFromBundle's null check is what keeps the list empty.
        CalculatorPointParcelable pp[] = CalculatorPointParcelable.listToArray(points);
        outState.putParcelableArray(BundleKeys.POINTS, pp);
    }
}
