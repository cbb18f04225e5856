/*
 * Shows a dialog offering a subscription, with a main text rendered from an HTML string resource
 * and an optional reason line. The host activity must implement TakeMyMoneyListener, and the Close
 * and Subscribe buttons report the user's choice through it. The dialog can also be cancelled with
 * back or an outside tap. No code shown here calls the listener in that case; only the two buttons
 * do.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.talletra.boring.boring.R;

public class TakeMyMoneyDlg extends DialogFragment {

    /**
     * Callbacks the host receives from the Close and Subscribe buttons.
     */
    public interface TakeMyMoneyListener {
        void onTakeMyMoneyCancel();

        void onTakeMyMoneyBuy();

    }

    private TakeMyMoneyListener listener = null;

    private static final String REASON = "Reason";

    /**
     * With a null reason, no arguments are set at all, so getArguments returns null later and the
     * reason line is hidden.
     */
    public static TakeMyMoneyDlg newInstance(String reason) {
        TakeMyMoneyDlg dlg = new TakeMyMoneyDlg();
        if (reason != null) {
            Bundle b = new Bundle();
            b.putString(REASON, reason);
            dlg.setArguments(b);
        }
        return dlg;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement TakeMyMoneyListener; otherwise the cast error is rethrown
            // with a clearer message.
            listener = (TakeMyMoneyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement TakeMyMoneyListener interface");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog));
        View view = getActivity().getLayoutInflater().inflate(R.layout.takemymoney_dlg, null);
        TextView textMain = (TextView) view.findViewById(R.id.textMain);
        // Html.fromHtml turns the markup in the string resource into styled text.
        textMain.setText(Html.fromHtml(getString(R.string.takemymoney_dlg_text)));
        TextView textReason = (TextView) view.findViewById(R.id.textReason);


        Bundle b = getArguments();
        // The reason line is shown only when the argument is present; otherwise it is removed from
        // the layout with GONE.
        if (b != null && b.containsKey(REASON)) {
            textReason.setText(b.getString(REASON));
        } else {
            textReason.setVisibility(View.GONE);
        }

        builder.setView(view)
                .setTitle(R.string.takemymoney_dlg_title)
                .setNegativeButton(R.string.button_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onTakeMyMoneyCancel();
                    }
                })
                .setPositiveButton(R.string.button_subscribe, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onTakeMyMoneyBuy();
                    }
                })
                .setCancelable(true);

        final AlertDialog dlg = builder.create();
        // Tapping outside cancels the dialog, which goes through neither button handler.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The positive button can be fetched only after the dialog is shown, so the bold
                // styling is applied here.
                Button ok = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                ok.setTypeface(Typeface.DEFAULT_BOLD, 0);
            }
        });
        return dlg;
    }
}
