package ru.talletra.boring.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ru.talletra.boring.boring.R;

/** Every layout inflates with the activity as its context, as the code inflates them (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        MainActivity activity = new StartedApp().activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        String[] files = new File("src/main/res/layout").list();
        assertTrue(files.length > 40);
        for (String file : files) {
            String name = file.replace(".xml", "");
            if (name.equals("activity_main")) continue; // its fragments are attached once, at start
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // The help dialog and the settings screen have AppCompat themes of their own.
            int theme = name.equals("help_dlg") ? R.style.Dialog_Fullscreen
                    : name.equals("activity_settings") ? R.style.Theme_AppCompat_Light_NoActionBar : 0;
            LayoutInflater themed = theme != 0 ? LayoutInflater.from(new ContextThemeWrapper(activity, theme)) : inflater;
            assertNotNull(name, themed.inflate(id, new FrameLayout(activity), false));
        }
    }
}
