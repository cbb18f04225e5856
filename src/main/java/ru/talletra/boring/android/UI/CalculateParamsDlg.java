/*
 * A dialog fragment that collects calculation settings: two toggles and a variable-length list of
 * point input rows, each a PointControlsButtons inflated from calculate_params_point_layout. The
 * form is filled from saved instance state, from arguments written by one of the newInstance
 * factories, or with a single empty row. Rows live in pointControls in display order, the tail row
 * is flagged with setLast, and remove buttons are hidden while only one row exists. Accept builds
 * a CalcSettings from the toggles and every row's point and passes it to the host activity only
 * when all rows succeed; Cancel dismisses and calls onCalculateOff.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;

import ru.talletra.boring.android.ErrorReporter.ErrorReport;
import ru.talletra.boring.android.adapters.PointGradeParcelable;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.PointGrade;
import ru.talletra.boring.core.PointGradeValue;
import ru.talletra.boring.core.calc.CalcSettings;
import ru.talletra.boring.core.exceptions.CalcConditionsException;

public class CalculateParamsDlg extends DialogFragment
{

    /**
     * Keys shared by the arguments bundle and the saved-state bundle; CALCULATE_INPUT_GRADE and
     * REMOVE_EXTRA_BAR are read the same way from either one.
     */
    private interface BundleConst
    {
        String EXIST_CONDITIONS = "ExistConditions";
        String CALCULATE_INPUT_GRADE = "CalcInputGrade";
        String REMOVE_EXTRA_BAR = "RemoveExtraBar";
        String POINTS = "Points";

        String POINTS_COUNT = "PointsCount";
        String X = "X";
        String Y = "Y";
        String SET_GRADE = "SetGrade";
        String GRADE = "Grade";
    }

    /**
     * One row of point inputs plus its own remove button, whose click is routed back to the
     * enclosing dialog's onRemoveButtonClick.
     */
    private class PointControlsButtons extends PointControls implements View.OnClickListener
    {
        private Button btnRemove;

        public PointControlsButtons(Activity activity, int viewId)
        {
            super(activity, viewId);
        }

        @Override
        protected void findControls()
        {
            // The base controls must be found before the remove button and labels are looked up in
            // the same layout; the host activity must implement BoringFormatsUI.Holder or this
            // cast throws.
            super.findControls();
            btnRemove = (Button) getLayout().findViewById(R.id.btnRemove);
            btnRemove.setOnClickListener(this);

            BoringFormatsUI bf = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
            View view = getLayout();
            TextView labelSetGrade = (TextView) view.findViewById(R.id.checkboxSetGradeLabel);
            labelSetGrade.setText(getString(R.string.calculate_params_dlg_set_finish_grade, bf.getGradeSymbol()));

            TextView labelDistance = (TextView) view.findViewById(R.id.labelDistance);
            labelDistance.setText(getString(R.string.label_distance, bf.getDistSymbol()));
            TextView labelDeep = (TextView) view.findViewById(R.id.labelDepth);
            labelDeep.setText(getString(R.string.label_deep, bf.getDeepSymbol()));
        }

        public PointControlsButtons(Context ctx, ViewGroup viewGroup)
        {
            super(ctx, viewGroup);
        }

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.btnRemove:
                    onRemoveButtonClick(this);
                    break;
            }
        }

        public void setRemoveButtonVisibility(boolean isVisible)
        {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            btnRemove.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Container that row layouts are added to and removed from, kept in the same order as
     * pointControls.
     */
    private ViewGroup layoutParent;
    private ScrollView scrollView;
    private CompoundButton checkBoxRemoveExtraBar;
    private CompoundButton btnCalculateInputGrade;
    private CalculateParamsListener listener = null;

    /**
     * One entry per shown row, in display order; this order is used when adding points to the
     * settings and when saving state.
     */
    private LinkedList<PointControlsButtons> pointControls = new LinkedList<PointControlsButtons>();

    /**
     * Adds each row's point to calcSettings and returns true only if no row failed. A row whose
     * get() is null counts as an error without text; a CalcConditionsException puts its message on
     * that row's X field. The loop continues after a failure so every bad row gets marked, and the
     * settings may already hold earlier points when false is returned.
     */
    private boolean addConditionPoints(CalcSettings calcSettings)
    {
        boolean isError = false;
        String strError = null;

        for( PointControlsButtons pca : pointControls)
        {
            PointGradeValue pt = pca.get();
            if(pt != null )
                try
                {
                    calcSettings.getPoints().add(pt);
                }
                catch (CalcConditionsException e)
                {
                     strError = ErrorReport.getErrorTextOrMessage(getActivity(), e.getMessage() );
                    pca.editX.setError(strError);
                    isError = true;
                }
            else
                isError=true;
        }

        if (isError )
        {
            // Only the last exception's text is toasted; rows that just returned null produce no
            // toast here.
            if (strError!=null)
                Toast.makeText(getActivity(), strError, Toast.LENGTH_LONG).show();
        }

        return !isError;
    }


    /**
     * Appends a row after the current tail and moves the last-row flag from the old tail to the
     * new one.
     */
    private PointControlsButtons addNewControls()
    {
        PointControlsButtons pca = new PointControlsButtons(getActivity(), R.layout.calculate_params_point_layout);
        pca.setSaveEnabled(false);
        if (pointControls.size() > 0)
            pointControls.getLast().setLast(false);
        layoutParent.addView(pca.getLayout());
        pointControls.add(pca);
        pointControls.getLast().setLast(true);
        // Visibility changes only at the one- and two-row boundaries: with one row the button is
        // hidden, and when a second row arrives both rows get it shown.
        if (pointControls.size() == 1)
            setRemoveBtnVisible(false);
        else
            if (pointControls.size() == 2)
                setRemoveBtnVisible(true);
        return pca;
    }

    private void fillEmptyForm()
    {
        addNewControls();

        checkBoxRemoveExtraBar.setChecked(true);
        btnCalculateInputGrade.setChecked(false);
    }

    /**
     * Rebuilds rows from the parallel arrays written by onSaveInstanceState, where index i of X,
     * Y, SET_GRADE and GRADE belongs to the same row; a saved count of zero still yields one empty
     * row.
     */
    private void fillForm(Bundle savedInstanceState)
    {
        btnCalculateInputGrade.setChecked(savedInstanceState.getBoolean(BundleConst.CALCULATE_INPUT_GRADE));
        checkBoxRemoveExtraBar.setChecked(savedInstanceState.getBoolean(BundleConst.REMOVE_EXTRA_BAR));
        int count = savedInstanceState.getInt(BundleConst.POINTS_COUNT);
        if (count != 0)
        {
            String[] xs = savedInstanceState.getStringArray(BundleConst.X);
            String[] ys = savedInstanceState.getStringArray(BundleConst.Y);
            boolean[] gs = savedInstanceState.getBooleanArray(BundleConst.SET_GRADE);
            String[] grs = savedInstanceState.getStringArray(BundleConst.GRADE);
            for (int i = 0; i < count; i++)
            {
                PointControlsButtons pca = addNewControls();
                pca.fill(xs[i], ys[i], gs[i], grs[i]);
            }
        }
        else
        {
            addNewControls();
        }
    }

    /**
     * Rebuilds rows from the parcelable points; a null or empty list yields one empty row.
     */
    private void fillFormFromArgument(Bundle args)
    {
        btnCalculateInputGrade.setChecked(args.getBoolean(BundleConst.CALCULATE_INPUT_GRADE));
        checkBoxRemoveExtraBar.setChecked(args.getBoolean(BundleConst.REMOVE_EXTRA_BAR));
        ArrayList<PointGradeParcelable> points = args.getParcelableArrayList(BundleConst.POINTS);
        if (points != null && points.size()!=0 )
        {
            for( PointGradeParcelable p : points)
            {
                PointControlsButtons pca = addNewControls();
                pca.fill(p.get());
            }
        }
        else
        {
            addNewControls();
        }
    }

    /**
     * EXIST_CONDITIONS false makes onCreateView call fillEmptyForm, giving one empty row with the
     * extra-bar box checked and input-grade off.
     */
    public static CalculateParamsDlg newInstance()
    {
        Bundle args = new Bundle();
        args.putBoolean(BundleConst.EXIST_CONDITIONS, false);
        CalculateParamsDlg dlg = new CalculateParamsDlg();
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Copies the settings into arguments so the framework can recreate the dialog with them; each
     * point is wrapped in a PointGradeParcelable.
     */
    public static CalculateParamsDlg newInstance(CalcSettings calcSettings)
    {
        Bundle args = new Bundle();
        args.putBoolean(BundleConst.CALCULATE_INPUT_GRADE, calcSettings.isCalculateInputGrade());
        args.putBoolean(BundleConst.REMOVE_EXTRA_BAR, calcSettings.isRemoveExtraBars());
        args.putBoolean(BundleConst.EXIST_CONDITIONS, true);

        ArrayList<PointGradeParcelable> points = new ArrayList<PointGradeParcelable>( calcSettings.getPoints().size() );
        for( PointGrade pt : calcSettings.getPoints() )
            points.add( new PointGradeParcelable(pt) );

        args.putParcelableArrayList(BundleConst.POINTS, points );

        CalculateParamsDlg dlg = new CalculateParamsDlg();
        dlg.setArguments(args);
        return dlg;
    }

    private void setRemoveBtnVisible(boolean b)
    {
        for (PointControlsButtons pca : pointControls)
        {
            pca.setRemoveButtonVisibility(b);
        }
    }

    /**
     * Needs at least one row left after removal for getLast to succeed on the shrunk list; with
     * one row its remove button is hidden.
     */
    public void onRemoveButtonClick(PointControlsButtons pca)
    {
        layoutParent.removeView(pca.getLayout());
        pointControls.remove(pca);
        pointControls.getLast().setLast(true);
        if (pointControls.size() == 1)
            setRemoveBtnVisible(false);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // Casting here throws a ClassCastException as soon as the dialog attaches to an
            // activity that does not implement the listener.
            listener = (CalculateParamsListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + "must implement CalculateParamsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog do not close it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle(R.string.calculate_params_dlg_title);
        return dlg;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.calculate_params_layout, container, false);

        layoutParent = (ViewGroup) view.findViewById(R.id.layoutParent);
        scrollView = (ScrollView) view.findViewById(android.support.design.R.id.scrollView);

        checkBoxRemoveExtraBar = (CompoundButton) view.findViewById(R.id.checkboxRemoveExtraBar);
        btnCalculateInputGrade = (CompoundButton) view.findViewById(R.id.btnCalculateInputGrade);
        // The framework will not restore these two states itself; onSaveInstanceState stores them
        // and fillForm sets them back.
        checkBoxRemoveExtraBar.setSaveEnabled(false);
        btnCalculateInputGrade.setSaveEnabled(false);

        Button btn = (Button) view.findViewById(R.id.btnAccept);
        btn.setOnClickListener(new AcceptListener());

        btn = (Button) view.findViewById(R.id.btnAddNew);
        btn.setOnClickListener(new AddListener());

        btn = (Button) view.findViewById(R.id.btnCancel);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
                listener.onCalculateOff();
            }
        });

        // Saved state wins over arguments, so after recreation the user's edits come back instead
        // of the values the dialog was opened with.
        if (savedInstanceState == null)
        {
            Bundle args = getArguments();
            boolean isExistConditions = args.getBoolean(BundleConst.EXIST_CONDITIONS);
            if (isExistConditions)
                fillFormFromArgument(args);
            else
                fillEmptyForm();
        }
        else
            fillForm(savedInstanceState);

        return view;
    }

    /**
     * Stores each row's raw text and checkbox rather than parsed points, so half-typed or invalid
     * input survives recreation; with two rows each array has length two.
     */
    @Override
    public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);

        state.putBoolean(BundleConst.CALCULATE_INPUT_GRADE, btnCalculateInputGrade.isChecked());
        state.putBoolean(BundleConst.REMOVE_EXTRA_BAR, checkBoxRemoveExtraBar.isChecked());

        int count = pointControls.size();
        state.putInt(BundleConst.POINTS_COUNT, count);
        if (count > 0)
        {
            String xs[] = new String[count];
            String ys[] = new String[count];
            boolean gs[] = new boolean[count];
            String grs[] = new String[count];

            int i = 0;
            for (PointControls pc : pointControls)
            {
                xs[i] = pc.editX.getText().toString();
                ys[i] = pc.editY.getText().toString();
                gs[i] = pc.btnSetGrade.isChecked();
                grs[i] = pc.editGrade.getText().toString();
                i++;
            }

            state.putStringArray(BundleConst.X, xs);
            state.putStringArray(BundleConst.Y, ys);
            state.putBooleanArray(BundleConst.SET_GRADE, gs);
            state.putStringArray(BundleConst.GRADE, grs);

        }

    }

    /**
     * Callbacks the host activity implements: onCalculateOn receives the accepted settings,
     * onCalculateOff is called on Cancel.
     */
    public interface CalculateParamsListener
    {
        void onCalculateOn(CalcSettings calcSettings);

        void onCalculateOff();
    }

    private class AddListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // A new row is added only if the last row parses to a point; otherwise a toast asks to
            // finish it first.
            boolean isDone = true;
            if( pointControls.size()>0 )
            {
                PointControlsButtons lastP = pointControls.get( pointControls.size()-1);
                if( lastP.get() == null )
                {
                    Toast.makeText(getActivity(), R.string.calculate_params_dlg_need_fill_last_point, Toast.LENGTH_SHORT).show();
                    isDone = false;
                }
            }

            if( isDone )
                addNewControls();

            // Posting defers the scroll until after layout, so fullScroll reaches the real bottom;
            // it then focuses the X field of the tail row, which is the new row or the unfinished
            // one.
            scrollView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    pointControls.get(pointControls.size()-1).editX.requestFocus();
                }
            });
        }
    }

    private class AcceptListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // A fresh settings object is built on each press; if any row fails, the dialog stays
            // open with its errors shown and the host is not called.
            CalcSettings calcSettings = new CalcSettings();
            calcSettings.setRemoveExtraBars( checkBoxRemoveExtraBar.isChecked() );
            calcSettings.setCalculateInputGrade(btnCalculateInputGrade.isChecked());

            if( addConditionPoints( calcSettings ))
            {
                listener.onCalculateOn(calcSettings);
                dismiss();
            }
        }
    }

}
