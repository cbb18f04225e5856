/*
 * A bottom-anchored dialog for shifting an input point by up to plus or minus a given number of
 * centimetres, using a seek bar and a text field that mirror each other. Each control turns its
 * value into a centimetre offset and updates the other control under the updatingValues guard. The
 * host's listener receives only the change since the last report, so the reports add up to
 * movedDistance. Accept keeps the offset; Cancel first reports the amount needed to return to
 * zero, and both then call onMoveInputPointAccept. Back presses and outside taps do not close the
 * dialog, so it is closed through its buttons.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.ParseException;

import ru.talletra.boring.android.formats.BoringFormatsUI;
import ru.talletra.boring.android.formats.InputFilter.MaxMinInputFilter;
import ru.talletra.boring.boring.R;

public class MoveInputPointDlg extends DialogFragment {

    /**
     * Scale between centimetres and the value in the text field: 150 cm shows as 1.5, and typing
     * 1.25 gives 125 cm.
     */
    public final static int CM_COUNT = 100;
    private final static String DISTANCE = "Distance";
    private final static String MOVED_DISTANCE = "MovedDistance";

    private EditText editStep;
    private SeekBar seekStep;
    public MoveInputPointDlgListener listener;
    /**
     * The total offset already reported to the listener, in centimetres; it is saved across
     * recreation.
     */
    private int movedDistance;
    private int distanceCM;

    /**
     * Set while one control updates the other, so the resulting change callback does not echo
     * back.
     */
    private boolean updatingValues = false;
    /**
     * True until onCreateView finishes, so the initial centering of the seek bar is not reported
     * as a move.
     */
    private boolean initializing = true;


    /**
     * The seek bar is inverted around distanceCM. For example, with distance 500, progress 0 gives
     * +500, progress 200 gives 300, and progress 1000 gives -500.
     */
    private int getSeekBarDistance() {
        return -(seekStep.getProgress()-distanceCM);
    }

    private int getSeekBarMaxPos() {
        // The seek bar spans both directions, for example 0..1000 for a distance of 500.
        return distanceCM*2;
    }

    public static MoveInputPointDlg newInstance(int distance) {
        Bundle b = new Bundle();
        b.putInt(DISTANCE, distance);
        MoveInputPointDlg res = new MoveInputPointDlg();
        res.setArguments(b);
        return res;
    }

    private void onChangeMovedDistance(int val) {
        // Reports the difference rather than the value: moving from 200 to 350 sends +150, and a
        // repeated value sends 0.
        int delta = val - movedDistance;
        movedDistance = val;
        listener.onMoveInputPoint(delta);
    }

    /**
     * Clamps to the seek range. Typed values beyond ±distanceCM pin the bar at an end, while the
     * unclamped value is still reported.
     */
    private void setSeekBarPosition(int newpos) {
        // Inverse of getSeekBarDistance: with distance 500, an offset of -100 gives progress 600.
        int seekpos = -newpos + distanceCM;
        if (seekpos<0) {
            seekpos = 0;
        }else if (seekpos>getSeekBarMaxPos()) {
            seekpos = getSeekBarMaxPos();
        }
        seekStep.setProgress(seekpos);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (MoveInputPointDlgListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement MoveInputPointDlgListener interface");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog res = super.onCreateDialog(savedInstanceState);
        // The dialog can only be left through Accept or Cancel, so Cancel's revert cannot be
        // skipped by a back press or an outside tap.
        res.setCancelable(false);
        res.setCanceledOnTouchOutside(false);
        return res;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.move_input_point, container);
        editStep= (EditText)v.findViewById(R.id.editStep);
        seekStep =(SeekBar)v.findViewById(R.id.seekValueStep);
        BoringFormatsUI fmt = ((BoringFormatsUI.Holder)getActivity()).getBoringFormats();

        // Typed input is limited to the converted equivalent of 999 in either direction, with as
        // many decimals as the coordinate format uses.
        int maxval = (int)Math.round(fmt.getCoordMeasureSystem().getConverted(999.00));
        editStep.setFilters(new InputFilter[]{new MaxMinInputFilter(-maxval, maxval, fmt.getCoordFormat().getDigitsAfterDot())});
        editStep.addTextChangedListener(new StepTextWatcher());

        seekStep.setOnSeekBarChangeListener(new SeekBarChangePosListener());

        TextView lbl = (TextView)v.findViewById(R.id.labelDistance);
        lbl.setText(String.format(lbl.getText().toString(), fmt.getDistSymbol()));

        Button btn = (Button)v.findViewById(R.id.btnCancel);
        btn.setOnClickListener(new BtnCancelClickListener());

        btn = (Button)v.findViewById(R.id.btnAccept);
        btn.setOnClickListener(new BtnAcceptClickListener());

        Bundle b = getArguments();
        // The distance in centimetres, put into the arguments by newInstance.
        distanceCM = b.getInt(DISTANCE);
        // Set on recreation too, so the restored position maps onto the same distances.
        seekStep.setMax(getSeekBarMaxPos());
        if (savedInstanceState == null) {
            // Centering the seek bar fires onProgressChanged, which writes the zero offset into
            // the text field; the initializing flag keeps it from being reported.
            setSeekBarPosition(0);
            movedDistance = 0;
        } else {
            // Restored so that later reports are deltas from the saved offset rather than from
            // zero.
            movedDistance = savedInstanceState.getInt(MOVED_DISTANCE);
        }
        initializing = false;
        if (getShowsDialog()) {
            Dialog d = getDialog();
            // The title feature is requested before DialogFragment sets this view as the dialog
            // content; the window is then pinned to the bottom without dimming.
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window w =  d.getWindow();
            w.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.dialog_frame_transparent));
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            w.setAttributes(lp);
            w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MOVED_DISTANCE, movedDistance);
    }

    private class BtnAcceptClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            listener.onMoveInputPointAccept();
            MoveInputPointDlg.this.dismiss();
        }
    }

    private class BtnCancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (movedDistance!=0) {
                // Reports minus the moved amount, for example -150 after a move of 150, so the
                // listener is back at the starting point before the dialog closes.
                onChangeMovedDistance(0);
            }
            // Cancel also ends with onMoveInputPointAccept; only the revert above sets it apart
            // from Accept.
            listener.onMoveInputPointAccept();
            MoveInputPointDlg.this.dismiss();
        }
    }

    private class SeekBarChangePosListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            if (!updatingValues) {
                if (editStep.isFocused()) {
                    // Clears focus so the field is not left in editing while its text is replaced.
                    editStep.clearFocus();
                }
                int d = getSeekBarDistance();
                updatingValues = true;
                BoringFormatsUI fmt = ((BoringFormatsUI.Holder)getActivity()).getBoringFormats();
                // The guard stops StepTextWatcher from parsing this text back and moving the seek
                // bar again.
                editStep.setText(fmt.getCoordFormat().format(d/(double)CM_COUNT));
                updatingValues = false;
                if (!initializing) {
                    onChangeMovedDistance(d);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    private class StepTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!updatingValues) {
                try {
                    BoringFormatsUI fmt = ((BoringFormatsUI.Holder) getActivity()).getBoringFormats();
                    // Text the format cannot parse throws and is ignored, leaving the seek bar and
                    // the reported offset unchanged.
                    double val = fmt.getCoordFormat().parse(s.toString());
                    // Rounds to whole centimetres: 1.256 gives 126.
                    int ival = (int) Math.round(CM_COUNT * val);
                    updatingValues = true;
                    setSeekBarPosition(ival);
                    updatingValues = false;
                    if (! initializing) {
                        onChangeMovedDistance(ival);
                    }
                } catch (NumberFormatException | ParseException e) {
                }
            }
        }
    }

    /**
     * Implemented by the host activity: onMoveInputPoint receives centimetre deltas, and
     * onMoveInputPointAccept is called when either button closes the dialog.
     */
    public interface MoveInputPointDlgListener {
        void onMoveInputPoint(int cm);

        void onMoveInputPointAccept();
    }

}
