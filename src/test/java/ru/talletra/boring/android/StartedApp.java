package ru.talletra.boring.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.vending.billing.StandInBillingService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

import ru.talletra.boring.boring.R;

/**
 * Starts MainActivity as AppLauncher does, for the tests, and reaches into its screens.
 */
final class StartedApp {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    StartedApp() {
        this(null);
    }

    private StartedApp(Bundle state) {
        forgetFileProviderRoots();
        StandInStore.install(new StandInBillingService());
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class);
        controller = state == null ? start.setup() : start.setup(state);
        activity = controller.get();
        idle();
    }

    /**
     * FileProvider keeps the roots it first read in a static map, but each test has its own data
     * directory: forget them, so the attachments' URIs are made for this test's directories.
     */
    static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the table's delayed refresh (100 ms on a timer) reach the main thread. */
    static void settle() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Ends the activity once its late updates have run, so none reaches a detached fragment. */
    void destroy() {
        settle();
        controller.pause().stop().destroy();
    }

    /**
     * Ends the activity as the system does when it kills the process, and starts a new one from
     * the state it saved, read back from a parcel.
     */
    StartedApp restored() {
        settle();
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        return new StartedApp(parcel.readBundle(MainActivity.class.getClassLoader()));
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

    /** Opens the surface table, adds one row per height pair (x, height) and accepts it. */
    View typeSurface(String... xy) {
        menu(R.id.menu_surface);
        View view = dialog("main_dialog").getView();
        ViewGroup rows = view.findViewById(R.id.layoutTable);
        for (int i = 0; i < xy.length; i += 2) {
            view.findViewById(R.id.btnAddNew).performClick();
            View row = rows.getChildAt(i / 2);
            ((EditText) row.findViewById(R.id.editX)).setText(xy[i]);
            ((EditText) row.findViewById(R.id.editY)).setText(xy[i + 1]);
        }
        view.findViewById(R.id.btnAccept).performClick();
        idle();
        return view;
    }
}
