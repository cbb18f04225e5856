package ru.talletra.boring.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.StandInBillingService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as AppLauncher does, for the tests, and reaches into its screens.
 */
final class StartedApp {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    StartedApp() {
        StandInStore.install(new StandInBillingService());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog the activity or a fragment showed under the given tag, or null. */
    <T extends Fragment> T dialog(String tag) {
        idle();
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    /** The main dialog slot's view. */
    View mainDialogView() {
        DialogFragment dialog = dialog("main_dialog");
        return dialog.getDialog().getWindow().getDecorView();
    }

    boolean menu(int itemId) {
        boolean done = shadowOf(activity).clickMenuItem(itemId);
        idle();
        return done;
    }
}
