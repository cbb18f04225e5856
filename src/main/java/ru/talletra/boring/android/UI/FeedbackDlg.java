/*
 * A feedback form shown as a dialog. The subject is pre-filled from a string resource that
 * includes the app's version name. Send passes the trimmed subject, the message and the
 * attach-project flag to the host activity, which must implement FeedbackDlgListener. Send refuses
 * an empty message and keeps the dialog open, while Cancel closes it without notifying the host.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import ru.talletra.boring.boring.R;

public class FeedbackDlg extends DialogFragment {


    public interface FeedbackDlgListener {
        void onFeedbackSend(String subject, String message, boolean attachProject);
    }

    private EditText editSubject;
    private EditText editMessage;
    private CheckBox checkboxAttachProject;

    private FeedbackDlgListener listener;


    private String getVersionString() {
        // Falls back to "-" when the package lookup fails, so the default subject still gets a
        // value.
        String version = "-";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the listener, this fails at attach time with a clear
            // message instead of at the first Send.
            listener = (FeedbackDlgListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implement FeedbackDlgListener interface");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the light Holo theme to the dialog window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog res = super.onCreateDialog(savedInstanceState);
        res.setTitle(R.string.feedback_dlg_title);
        return res;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.feedback_dlg, container);
        editSubject = (EditText)v.findViewById(R.id.editSubject);
        editMessage = (EditText)v.findViewById(R.id.editMessage);
        checkboxAttachProject = (CheckBox) v.findViewById(R.id.checkboxAttachProject);
        editSubject.setText(getString(R.string.feedback_dlg_default_subject, getVersionString()));
        Button btn = (Button)v.findViewById(R.id.btnCancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn = (Button)v.findViewById(R.id.btnSend);
        btn.setOnClickListener(new OnSendClick());
        return v;
    }

    private class OnSendClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both fields are trimmed, so a message of only spaces counts as empty; an empty
            // subject is allowed.
            String subject = editSubject.getText().toString().trim();
            String message = editMessage.getText().toString().trim();
            if (message.isEmpty()) {
                String s = getString(R.string.feedback_dlg_message_empty_error);
                // The error shows both on the field and as a toast, and the dialog stays open for
                // correction.
                editMessage.setError(s);
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
            } else {
                // The checkbox state is read only at the moment of sending.
                listener.onFeedbackSend(subject, message, checkboxAttachProject.isChecked());
                dismiss();
            }
        }
    }
}
