package ru.talletra.boring.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import ru.talletra.boring.android.UI.CalculatePointEditDlg;
import ru.talletra.boring.android.UI.TakeMyMoneyDlg;
import ru.talletra.boring.android.UI.TakeMyMoneyListDlg;
import ru.talletra.boring.android.UI.WelcomeBuyMeDlg;
import ru.talletra.boring.boring.R;

/** Purchases and the full-version checks from the app's start, unpaid (issue 12, jobs 43-45). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    /** The store's answers come on a background thread: runs the main looper until done. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            StartedApp.idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no answer from the store");
    }

    private static void awaitToast() throws Exception {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static StartedApp billedApp() throws Exception {
        final StartedApp app = new StartedApp();
        await(() -> app.activity.isInitialized());
        return app;
    }

    /** Picks an item of the drawing's context menu. */
    private static void drawingMenu(StartedApp app, int itemId) {
        app.activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId));
        StartedApp.idle();
    }

    private static void press(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        StartedApp.idle();
    }

    private static String purchaseError(String result) {
        return RuntimeEnvironment.getApplication().getString(R.string.purchase_error, result);
    }

    @Test
    public void welcomeDontShowAgainIsKept() {
        StartedApp first = new StartedApp();
        WelcomeBuyMeDlg welcome = first.dialog("main_dialog");
        ((CompoundButton) welcome.getDialog().findViewById(R.id.checkBoxDisableShowAgain)).setChecked(true);
        press(welcome, DialogInterface.BUTTON_NEGATIVE);
        first.destroy();

        assertNull(new StartedApp().dialog("main_dialog"));
    }

    @Test
    public void lockedFeatureOffersSubscriptionsAndThePurchaseIsRefused() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        final StartedApp app = billedApp();
        drawingMenu(app, R.id.menu_item_addnew_calc_point);
        assertNull(app.dialog("calc_point_dlg"));
        TakeMyMoneyDlg offer = app.dialog("main_dialog");
        assertEquals(app.activity.getString(R.string.take_my_money_reason_locked),
                ((TextView) offer.getDialog().findViewById(R.id.textReason)).getText().toString());
        press(offer, DialogInterface.BUTTON_POSITIVE);

        await(() -> app.dialog("main_dialog") instanceof TakeMyMoneyListDlg);
        AlertDialog plans = (AlertDialog) ((DialogFragment) app.dialog("main_dialog")).getDialog();
        ListView list = (ListView) plans.findViewById(R.id.listSubscribe);
        assertEquals(4, list.getAdapter().getCount());
        Button subscribe = plans.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(subscribe.isEnabled());
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertTrue(subscribe.isEnabled());
        subscribe.performClick();
        awaitToast();

        assertEquals(purchaseError("(3) Billing unavailable"), ShadowToast.getTextOfLatestToast());
        assertFalse(app.activity.isFullVersionSilent());
    }

    @Test
    public void purchaseCancelledInTheStoreComesBackRefused() throws Exception {
        StandInStore.install(new StandInBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle answer = new Bundle();
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                        new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        });
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ((MainActivity) activity).isInitialized());
        ((MainActivity) activity).onSelectSubscribe("pro_year");

        ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        shadowOf(activity).callOnActivityResult(buy.requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        awaitToast();
        assertEquals(purchaseError("(-1005) User cancelled; User cancelled"), ShadowToast.getTextOfLatestToast());
        assertFalse(((MainActivity) activity).isFullVersionSilent());
    }

    @Test
    public void unpaidGatesOfferThePurchaseAndAPaidStateOpensThem() throws Exception {
        StartedApp app = billedApp();
        CanvasLock lock = app.activity.getBoringProject().getCanvasLock();
        drawingMenu(app, R.id.menu_item_lock);
        assertTrue(app.dialog("main_dialog") instanceof TakeMyMoneyDlg);
        View padlock = app.activity.findViewById(R.id.imageLocked);
        padlock.performClick();
        assertFalse(lock.isLocked());
        app.menu(R.id.menu_surface);
        assertEquals(View.GONE, app.mainDialogView().findViewById(R.id.chkDisableGraphicMove).getVisibility());
        ((DialogFragment) app.dialog("main_dialog")).dismiss();

        ((MyApp) app.activity.getApplication()).getFullVersionAccess().set(true);
        drawingMenu(app, R.id.menu_item_lock);
        assertTrue(lock.isLocked());
        padlock.performClick();
        assertFalse(lock.isLocked());
        drawingMenu(app, R.id.menu_item_addnew_calc_point);
        assertTrue(app.dialog("calc_point_dlg") instanceof CalculatePointEditDlg);
        app.menu(R.id.menu_surface);
        assertEquals(View.VISIBLE, app.mainDialogView().findViewById(R.id.chkDisableGraphicMove).getVisibility());
    }

    @Test
    public void withoutTheStoreTheAppStaysUnpaidAndBuyingReportsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartedApp.idle();
        assertTrue(((MainActivity) activity).isInitialized());
        assertFalse(((MainActivity) activity).isFullVersionSilent());

        shadowOf(activity).clickMenuItem(R.id.menu_buy);
        StartedApp.idle();
        TakeMyMoneyDlg offer = (TakeMyMoneyDlg) activity.getFragmentManager().findFragmentByTag("main_dialog");
        press(offer, DialogInterface.BUTTON_POSITIVE);
        awaitToast();
        assertEquals(purchaseError("(-1) Error code -1; service is not connected"), ShadowToast.getTextOfLatestToast());
        assertFalse(((MainActivity) activity).isFullVersionSilent());
    }
}
