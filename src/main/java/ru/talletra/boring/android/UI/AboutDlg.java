/*
 * Dialog fragment that shows the app version and a close button; a long press on the logo opens
 * the active-subscriptions dialog of the host activity. onCreateDialog inflates the layout, fills
 * in the version, attaches the logo listener and builds a cancelable AlertDialog with a light Holo
 * dialog theme.
 */
package ru.talletra.boring.android.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.talletra.boring.android.MainActivity;
import ru.talletra.boring.boring.R;

public class AboutDlg extends DialogFragment {
    /**
     * Looks up this app's own package with flags 0 and returns its versionName. Returns "-" when
     * the lookup throws NameNotFoundException.
     */
    private String getVersionString()
    {
        String versionString;

        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionString = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionString = "-";
        }
        return versionString;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The ContextThemeWrapper applies the light Holo dialog theme whatever the activity's
        // theme is.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // No parent is given because setView on the builder supplies the container.
        View rootView = inflater.inflate(R.layout.about_dlg, null);

        TextView textVersion = (TextView) rootView.findViewById(R.id.textVersion);
        textVersion.setText(getVersionString());

        ImageView vLogo = (ImageView)rootView.findViewById(R.id.appLogo);
        vLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((MainActivity)getActivity()).showActiveSubsDlg();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });


        builder.setView(rootView);
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(R.string.button_close, null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // A tap outside the dialog also dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
