/*
 * Preference screen whose headers come from an XML resource and whose content is wrapped at
 * creation in a layout with a toolbar; the toolbar's navigation button closes the activity. Each
 * nested fragment loads its own preference XML and, if the toolbar exists, sets the toolbar title
 * to its section name.
 */
package ru.talletra.boring.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import ru.talletra.boring.boring.R;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Package-visible so the nested fragments can set its title; null until onCreate has wrapped
     * the content.
     */
    Toolbar toolbar;

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return true;
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.preference_headers, target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wrap the preference content into a layout with a toolbar
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Assumes the first child of the content frame is a LinearLayout; any other type makes the
        // cast throw.
        LinearLayout listView = (LinearLayout) content.getChildAt(0);
        LinearLayout root = (LinearLayout) View.inflate(this, R.layout.activity_settings, null);
        // The list must lose its old parent before root takes it, because addView throws
        // IllegalStateException for a view that already has a parent.
        content.removeAllViews();
        root.addView(listView);
        content.addView(root);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static class UISettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.preference_ui);
            // The fragment must be hosted by a SettingsActivity or this cast throws.
            SettingsActivity prefActivity = (SettingsActivity)getActivity();
            // The toolbar is assigned only after super.onCreate returns in the activity, so a
            // fragment created before that finds it null and leaves the title as it is.
            if (prefActivity.toolbar != null)
                prefActivity.toolbar.setTitle(R.string.pref_header_ui_title);
        }
    }

    public static class ExportSettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.preferences_export);

            SettingsActivity prefActivity = (SettingsActivity)getActivity();
            if (prefActivity.toolbar != null)
                prefActivity.toolbar.setTitle(R.string.pref_export_title);
        }
    }

}
