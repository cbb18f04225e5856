/*
 * A bottom-anchored, undimmed seek-bar dialog for choosing a distance to go to. The limits and the
 * starting distance arrive as whole metres, through the arguments or the saved state, and the seek
 * bar works in units of the activity's coordinate measure system. Each progress change converts
 * back to metres and looks up the matching bar number in the host's BarList, if there is one. It
 * then updates both labels and passes the result to the host's GotoListener as a range with equal
 * ends. The host must implement GotoListener and BoringFormats.Holder.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.talletra.boring.android.formats.BoringFormats;
import ru.talletra.boring.boring.R;
import ru.talletra.boring.core.Bar;
import ru.talletra.boring.core.BarList;

public class GotoDlg extends DialogFragment implements GotoSender {

    private static final String MAX_BAR = "MaxBar";
    private static final String MAX_METRE = "MaxMetre";
    private static final String CUR_METRE = "curMetre";

    private TextView textValueNumber;
    private TextView textValueMetre;
    private SeekBar valueBarMetre;
    private int maxBar = 0;
    private int maxMetre = 0;
    private BarList barList = null;
    /**
     * Stays false until onCreateView has loaded the starting values, so the progress set while
     * loading fills the labels without notifying the listener.
     */
    private boolean enableFire = false;
    int currentBarNumber = 0;
    /**
     * The last values computed from the seek bar; currentMetre is also what gets saved on
     * recreation.
     */
    float currentMetre = 0f;

    private GotoListener listener = null;

    private void fire() {
        if (enableFire) {
            listener.onGotoAccept(this, currentMetre, currentMetre, currentBarNumber, currentBarNumber);
        }
    }

    private void loadValuesFromBundle(Bundle b) {
        maxBar = b.getInt(MAX_BAR);
        maxMetre = b.getInt(MAX_METRE);
        int curMetre = b.getInt(CUR_METRE);
        BoringFormats f = ((BoringFormats.Holder) getActivity()).getBoringFormats();
        // The max and the progress are converted from metres into seek bar units; setting the
        // progress triggers onProgressChanged, which fills the labels.
        valueBarMetre.setMax((int) Math.round(f.getCoordMeasureSystem().getConverted(maxMetre)));
        valueBarMetre.setProgress((int)Math.round(f.getCoordMeasureSystem().getConverted(curMetre)));
    }

    private int metreToBarNumber(double m) {
        int res = 0;
        // Distance 0 maps to bar 0, and so does every distance when the host provides no BarList.
        if ((m!=0)&&(barList !=null)) {
            Bar b = barList.getBarAtPosition(m);
            if (b==null) {
                // When no bar lies at this position, the result is the bar count, as past the last
                // bar.
                res = barList.size();
            } else {
                // Bar indexes start at 0 and the displayed numbers start at 1: index 4 shows as 5.
                res = b.getIndex()+1;
            }
        }
        return res;
    }

    /**
     * The values are stored as ints in metres; onCreateView reads them only when there is no saved
     * state.
     */
    public static GotoDlg newInstance(int maxbar, int maxmetre, int curMetre){
        Bundle b = new Bundle();
        b.putInt(MAX_BAR, maxbar);
        b.putInt(MAX_METRE, maxmetre);
        b.putInt(CUR_METRE, curMetre);
        GotoDlg res = new GotoDlg();
        res.setArguments(b);
        return res;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (GotoListener) activity;
            // The bar list is optional; without it, every bar number is 0.
            if (activity instanceof BarList.Holder) {
                barList = ((BarList.Holder)activity).getBars();
            }
        } catch (ClassCastException e) {
            throw new RuntimeException("activity must implements GotoListener interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.goto_dlg, container, false);
        valueBarMetre =(SeekBar)v.findViewById(R.id.seekValueMetre);
        textValueNumber = (TextView)v.findViewById(R.id.editValueBarNumber);
        textValueMetre = (TextView)v.findViewById(R.id.editValueMetre);

        valueBarMetre.setOnSeekBarChangeListener(new SeekBarMetreChangeListener());
        valueBarMetre.setSaveEnabled(false); // будет восстановление вручную

        BoringFormats fmt = ((BoringFormats.Holder)getActivity()).getBoringFormats();
        TextView lbl = (TextView)v.findViewById(R.id.labelDistance);
        // The label text is a format string, and its placeholder receives the distance symbol.
        lbl.setText(String.format(lbl.getText().toString(), fmt.getDistTextSymbol()));

        // Saved state takes priority over the arguments, so a recreated dialog resumes from the
        // last chosen distance.
        if (savedInstanceState !=null) {
            loadValuesFromBundle(savedInstanceState);
        } else {
            Bundle b = getArguments();
            if (b!=null) {
                loadValuesFromBundle(b);
            }
        }

        enableFire = true;
        if (getShowsDialog()) {
            Dialog d = getDialog();
            // The title feature is requested before DialogFragment sets this view as the dialog
            // content.
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window w =  d.getWindow();
            w.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.dialog_frame_transparent));
            WindowManager.LayoutParams lp = w.getAttributes();
            // Pins the dialog to the bottom and removes dimming, so the content behind stays
            // visible while seeking.
            lp.gravity = Gravity.BOTTOM;
            w.setAttributes(lp);
            w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MAX_BAR, maxBar);
        outState.putInt(MAX_METRE, maxMetre);
        // Saved in metres, as the arguments are: the progress is in display units.
        outState.putInt(CUR_METRE, Math.round(currentMetre));
    }

    private class SeekBarMetreChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            BoringFormats f = ((BoringFormats.Holder)getActivity()).getBoringFormats();
            // Progress is in converted units; getOriginal turns it back into metres before the bar
            // lookup.
            double m = f.getCoordMeasureSystem().getOriginal(progress);
            currentMetre = (float)m;
            currentBarNumber = metreToBarNumber(m);
            textValueMetre.setText(String.format("%s", f.getCoordTextFormat().format(m)));
            textValueNumber.setText(String.format("%d", currentBarNumber));
            // Both ends of the range get the same value, because this dialog picks a single point.
            fire();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
