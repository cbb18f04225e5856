/*
 * Shows a full-screen dialog where the user edits a free-text project description that starts from
 * an optional value in the arguments. The host activity must implement
 * ProjectDescriptionDlgListener and gets the text both when Close is pressed and when the dialog
 * is cancelled, so leaving the dialog either way accepts the edit. Empty text is reported as null.
 */
package ru.talletra.boring.android.UI;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import ru.talletra.boring.boring.R;

public class ProjectDescriptionDlg extends DialogFragment {

    public interface ProjectDescriptionDlgListener {
        /**
         * Receives null when the field is empty, and the edited text otherwise.
         */
        void onAcceptProjectDescription(@Nullable String description);
    }

    private static final String KEY_DESCRIPTION = "Description";

    private EditText editText;
    private ProjectDescriptionDlgListener listener = null;

    private void fireAccept() {
        // Called from both onCancel and the Close button, so each way out reports the current
        // text.
        listener.onAcceptProjectDescription(getDescriptionFromEditText());
    }

    @Nullable
    private String getDescriptionFromEditText() {
        String result = editText.getText().toString();
        // Only a truly empty string becomes null; text of only spaces is passed on unchanged.
        if (result.isEmpty())
            result = null;
        return result;
    }

    public static ProjectDescriptionDlg newInstance(@Nullable String description) {
        ProjectDescriptionDlg result = new ProjectDescriptionDlg();
        // Arguments are set only for a non-null description, so getArguments can be null when the
        // view is created.
        if (description != null) {
            Bundle args = new Bundle();
            args.putString(KEY_DESCRIPTION, description);
            result.setArguments(args);
        }
        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ProjectDescriptionDlgListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ProjectDescriptionDlgListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example with the back key, also delivers the text, so it acts the same
        // as Close.
        fireAccept();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = super.onCreateDialog(savedInstanceState);
        result.setTitle(R.string.project_description_dlg_title);
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.project_description_dlg, container);
        editText = (EditText) result.findViewById(R.id.editDescription);
        Button btnClose = (Button) result.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fireAccept();
                dismiss();
            }
        });
        // The description is loaded from the arguments only on first creation; after recreation
        // the EditText restores the user's own text.
        if (savedInstanceState == null) {
            Bundle args = this.getArguments();
            if (args != null) {
                String description = args.getString(KEY_DESCRIPTION);
                if (description != null)
                    editText.setText(description);
            }
        }
        return result;
    }
}
