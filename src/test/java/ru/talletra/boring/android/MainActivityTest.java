/*
 * Checks the first start of MainActivity under Robolectric. The table and drawing fragments are
 * attached, the entry height field starts at "0", and the welcome dialog is shown. It also checks
 * the options menu's size and a title, and that billing finished setting up with no full version
 * bought.
 */
package ru.talletra.boring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import ru.talletra.boring.android.UI.BoringCanvasFragment;
import ru.talletra.boring.android.UI.BoringFragment;
import ru.talletra.boring.android.UI.WelcomeBuyMeDlg;
import ru.talletra.boring.boring.R;

/** The app's start (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTableDrawingAndMenu() {
        StartedApp app = new StartedApp();
        MainActivity activity = app.activity;
        // Both fragments are looked up by their container ids in the activity's layout.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentTable) instanceof BoringFragment);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragmentCanvas) instanceof BoringCanvasFragment);
        assertEquals("0", ((EditText) activity.findViewById(R.id.editInputHeight)).getText().toString());
        assertNotNull(activity.findViewById(R.id.boringCanvasView));
        assertTrue(app.dialog("main_dialog") instanceof WelcomeBuyMeDlg);

        Menu menu = new RoboMenu(activity);
        // Fills a RoboMenu directly, since Robolectric shows no real options menu; the app
        // inflates 18 items.
        activity.onCreateOptionsMenu(menu);
        assertEquals(18, menu.size());
        assertEquals(activity.getString(R.string.menu_open_project), menu.findItem(R.id.menu_open_project).getTitle());

        // The stand-in store answered: billing is set up, and nothing is bought.
        assertTrue(activity.isInitialized());
        // The "Silent" variant is checked, so reading the full-version state should show nothing
        // to the user.
        assertFalse(activity.isFullVersionSilent());
    }
}
