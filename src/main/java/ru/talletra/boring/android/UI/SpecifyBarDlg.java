/*
 * Edits the finishing point and the output grade of one bar in the current project. The activity
 * must hold the project and the number formats (BoringProject.Holder, BoringFormatsUI.Holder) and
 * implement Listener. The fields show the point's X and its depth below ground, converted from the
 * stored absolute Y. On accept the values are parsed, the depth is turned back into an absolute Y,
 * and BarList checks the new point and grade; only then is the listener called and the dialog
 * closed. A failure leaves the dialog open and marks the fields involved.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;

import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.android.formats.StringFormatD;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;
import ru.talletra.boring.core.GroundLevel;
import ru.talletra.boring.core.Point;
import ru.talletra.boring.core.PointValue;

public class SpecifyBarDlg extends DialogFragment  {
    /**
     * Receives the accepted bar index, the finishing point with an absolute Y, and the grade.
     */
    public interface Listener {
        void onAcceptSpecifyBar(int barIndex, Point position, double grade);
    }
    private interface BundleKeys {
        String KEY_BAR_INDEX_TITLE = "BarName";
        String KEY_BAR_INDEX="BarIndex";
    }

    private EditText editX;
    private EditText editY;
    private EditText editGrade;
    /**
     * -1 until onCreateDialog reads the index from the arguments; fillData and the accept handler
     * both depend on it.
     */
    private int barIndex=-1;
    private Listener listener=null;

    /**
     * Converts the finish point's absolute Y into depth at its X through the ground level, so the
     * user edits depth, then formats each value with the project's formats.
     */
    private void fillData() {
        BoringProject boringProject=((BoringProject.Holder)getActivity()).getBoringProject();
        BarList bars =boringProject.getBars();
        GroundLevel groundLevel= boringProject.getGroundLevel();
        Bar bar=bars.get(barIndex);
        BoringFormatsUI formats=((BoringFormatsUI.Holder)getActivity()).getBoringFormats();
        double distance=bar.getFinishPoint().getX();
        double deep=groundLevel.getAbsToGround(distance,bar.getFinishPoint().getY());
        double grade=bar.getOutputGrade();
        editX.setText(formats.getCoordFormat().format(distance));
        editY.setText(formats.getDeepFormat().format(deep));
        editGrade.setText(formats.getGradeFormat().format(grade));
    }

    public static SpecifyBarDlg newInstance(int barIndex,String barName) {
        Bundle args = new Bundle();
        args.putInt (BundleKeys.KEY_BAR_INDEX,barIndex);
        args.putString(BundleKeys.KEY_BAR_INDEX_TITLE, barName);
        SpecifyBarDlg fragment = new SpecifyBarDlg();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The label's current text serves as the format pattern and the unit symbol as its argument,
     * so a text such as "X, %s" with symbol "m" becomes "X, m". A second call on the same label
     * finds no placeholder left to fill.
     */
    private void updateLabel(View parent,@IdRes int resIdLabel,String symbol){
        TextView label= (TextView) parent.findViewById(resIdLabel);
        String format=label.getText().toString();
        label.setText(String.format(format, symbol));
    }

    private void updateLabels(View parent){
        BoringFormatsUI formats=((BoringFormatsUI.Holder)getActivity()).getBoringFormats();
        updateLabel(parent, R.id.labelDistance, formats.getDistSymbol());
        updateLabel(parent, R.id.labelDepth, formats.getDeepSymbol());
        updateLabel(parent, R.id.labelGrade, formats.getGradeSymbol());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener=(Listener)activity;
        }catch(ClassCastException cce){
            // A host that lacks the interface fails here, at attach time, instead of on accept.
            throw new ClassCastException("Activity must implements SpecifyBarDlg.Listener interface");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Bundle args = getArguments();
        // getInt yields 0 when the key is missing.
        barIndex=args.getInt(BundleKeys.KEY_BAR_INDEX);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.specify_bar_point_dlg, null);
        editX=(EditText)contentView.findViewById(R.id.editX);
        editY=(EditText)contentView.findViewById(R.id.editY);
        editGrade=(EditText)contentView.findViewById(R.id.editGrade);
        BoringFormatsUI formats=((BoringFormatsUI.Holder)getActivity()).getBoringFormats();
        // Input filters limit what can be typed; parsing on accept still rejects text the formats
        // cannot read.
        editX.setFilters(formats.getInputFiltersDistance());
        editY.setFilters(formats.getInputFiltersDeep());
        editGrade.setFilters(formats.getInputFiltersGrade());

        builder.setTitle(getString(R.string.specify_bar_dlg_title, args.getString(BundleKeys.KEY_BAR_INDEX_TITLE)));
        builder.setView(contentView);
        builder.setCancelable(true);
        // The button gets a null listener here; its real handler is attached in onShow.
        builder.setPositiveButton(R.string.button_accept, null);
        builder.setNegativeButton(R.string.button_cancel, null);
        final AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog is shown, so this is done
                // here. Replacing its click listener keeps the dialog open on invalid input,
                // because dismiss is then called only by AcceptListener after success.
                Button button = dlg.getButton(DialogInterface.BUTTON_POSITIVE);

                button.setOnClickListener(new AcceptListener());
            }
        });
        // The freshly inflated labels always get their units. The fields are filled only on first
        // creation, so on recreation they keep what the user typed.
        updateLabels(contentView);
        if(savedInstanceState==null) {
            fillData();
        }
        return dlg;
    }

    /**
     * Validates and applies the entered values when Accept is pressed.
     */
    private class AcceptListener implements View.OnClickListener{
        /**
         * Parses one field; on failure it marks that field with an error before rethrowing, so
         * onClick only has to show the toast. Fields are parsed in the order X, depth, grade, and
         * the first failure stops the rest, leaving later fields unmarked.
         */
        private double parse(EditText editText,StringFormatD format) throws ParseException{
            try {
                return format.parse( editText.getText().toString());
            } catch (ParseException pe) {
                editText.setError(getString(R.string.error_incorrect_input_values));
                throw pe;
            }

        }
        @Override
        public void onClick(View v) {
            BoringFormatsUI formats=((BoringFormatsUI.Holder)getActivity()).getBoringFormats();

            BoringProject boringProject=((BoringProject.Holder)getActivity()).getBoringProject();
            BarList bars =boringProject.getBars();
            GroundLevel groundLevel= boringProject.getGroundLevel();

            try {
                double x = parse(editX, formats.getCoordFormat());
                double y = parse(editY, formats.getDeepFormat());
                double grade =parse (editGrade, formats.getGradeFormat());
                // The entered value is depth below ground at x; here it becomes the absolute Y
                // that the bar list stores, the reverse of the conversion in fillData.
                y=groundLevel.getGroundToAbs(x,y);
                PointValue point=new PointValue(x,y);
                //проверка
                BarList.Helper.checkSpecify(bars,barIndex,point);
                BarList.Helper.checkSpecify(bars,barIndex,grade);

                // Reached only when both checks pass; the listener is called before the dialog is
                // dismissed.
                listener.onAcceptSpecifyBar(barIndex,point,grade);
                dismiss();
            } catch (ParseException pe){
                Toast.makeText(getActivity(),R.string.error_incorrect_input_values,Toast.LENGTH_SHORT).show();
            } catch (BarList.SpecifyPointLessStartPointException sl){
                String errorMessage=getString(R.string.error_specify_position_less_then_start);
                editX.setError(errorMessage);
                Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
            } catch(BarList.SpecifyPointTooFarException sf){
                String errorMessage=getString(R.string.error_specify_position_to_far);
                editX.setError(errorMessage);
                editY.setError(errorMessage);
                Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
            } catch (BarList.ChangeGradeValueTooBigException cbg){
                String errorMessage=getString(R.string.error_specify_change_grade_too_big);
                editGrade.setError(errorMessage);
                Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
            } catch (BarList.GradeValueTooBigException gb){
                String errorMessage=getString(R.string.error_specify_grade_too_big);
                editGrade.setError(errorMessage);
                Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
            }
        }
    }
}
