/*
 * Shows an error report's message and, when the report is valid, a button that sends it; Close is
 * always offered. The report comes from the arguments and is kept in a field so the send button's
 * callback can use it.
 */
package ru.talletra.boring.android.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;

import ru.talletra.boring.android.ErrorReporter.ErrorReport;
import ru.talletra.boring.boring.R;

public class SendErrorReportDlg extends DialogFragment {
    private interface BundleKeys{
        String ERROR_REPORT="ErrorReport";
    }

    private ErrorReport errorReport;

    public static SendErrorReportDlg newInstance(ErrorReport errorReport) {
        Bundle args = new Bundle();
        args.putParcelable(BundleKeys.ERROR_REPORT,errorReport);
        SendErrorReportDlg fragment = new SendErrorReportDlg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        errorReport=args.getParcelable(BundleKeys.ERROR_REPORT);
        String error=null;
        // Without a report the message string is formatted with an empty value, and the send
        // button is not added.
        if(errorReport!=null){
            error=errorReport.getMessage();
        }
        AlertDialog.Builder builder= new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(getString(R.string.send_error_dlg_title));
        builder.setMessage(Html.fromHtml(getString(R.string.send_error_dlg_text,error==null?"":error)));
        if(errorReport!=null && errorReport.isValid()) {
            builder.setPositiveButton(R.string.send_error_dlg_button_send, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the report using the activity the fragment is attached to when the
                    // button is pressed.
                    errorReport.send(getActivity());
                }
            });
        }
        builder.setNegativeButton(R.string.button_close,null);
        return builder.create();
    }


}
