/*
 * Wraps an IabHelper to track which subscription purchases give full access, and reports that to a
 * FullAccessListener. Callers construct it and call bind before they query, purchase or check
 * connection state. bind registers a receiver for purchase-update broadcasts and runs a first
 * purchase query before it reports back. Purchase queries from bind, requestFullAccess and
 * broadcasts all end in acceptQueryPurchasesResponse. That method rebuilds the shared
 * allSubscribes and activeSubscribes lists, which getCurrentSubs, purchase and the dialog read.
 * dispose unregisters the receiver and unbinds the helper.
 */
package ru.talletra.boring.android.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class BoringIab {

    /**
     * Subscription SKU ids; all eight grant full access, but getSubsPeriod gives a length only to
     * the first five.
     */
    private static final String SKU_PRO_MONTH = "pro_month";
    private static final String SKU_PRO_QUARTER = "pro_quarter";
    private static final String SKU_PRO_HALF_YEAR = "pro_half";
    private static final String SKU_PRO_YEAR = "pro_year";
    private static final String SKU_PRO_FREE_TRIAL = "pro_test";
    private static final String SKU_PRO_MONTH_1_25 = "pro_month125";
    private static final String SKU_PRO_QUARTER_1_25 = "pro_quarter125";
    private static final String SKU_PRO_HALF_YEAR_1_25 = "pro_half125";

    private static final String TAG = "Iab";

    private IabHelper iabHelper = null;
    private IabBroadcastReceiver broadcastReceiver = null;

    /**
     * SKUs whose active purchase grants full access, filled once in the constructor.
     */
    private final HashSet<String> fullAccessSubscribes = new HashSet<>();
    /**
     * Active full-access purchases from the last successful query or the last completed purchase;
     * its first element is what getCurrentSubs reports.
     */
    private final LinkedList<IabPurchase> activeSubscribes = new LinkedList<>();
    /**
     * Every purchase from the last query, active or not, kept even when the query failed; read
     * only by showActiveSubscribesWindow.
     */
    private final LinkedList<IabPurchase> allSubscribes = new LinkedList<>();
    final FullAccessListener fullAccessListener;
    private Activity activity;

    /**
     * Creates the helper but does not bind it; bind must finish before the query and purchase
     * methods are used.
     */
    public BoringIab(Activity activity, String puplicKey, FullAccessListener listener) {
        fullAccessListener = listener;
        this.activity = activity;
        fillFullAccessSubscribes(fullAccessSubscribes);
        iabHelper = new IabHelper(activity, puplicKey);
    }

    /**
     * Replaces allSubscribes on any result and empties activeSubscribes before checking success,
     * so a failed query leaves no active subscription. On success only purchases that are both
     * active and in fullAccessSubscribes are kept. newFullAccessGranted is always false here; only
     * PurchaseListener passes true.
     */
    private void acceptQueryPurchasesResponse(IabResult result, List<IabPurchase> purchases) {
        Log.v(TAG, "purchased response " + result.toString());
        Log.v(TAG, "purchased items " + purchases);
        allSubscribes.clear();
        allSubscribes.addAll(purchases);
        activeSubscribes.clear();
        if (result.isSuccess()) {
            boolean hasFullAccess = false;
            for (IabPurchase purchase : purchases) {
                if (purchase.isActive()) {
                    if (fullAccessSubscribes.contains(purchase.sku)) {
                        hasFullAccess = true;
                        activeSubscribes.add(purchase);
                    }
                }
            }
            fullAccessListener.onFullAccess(hasFullAccess, false);
        } else {
            Log.v(TAG, "query purchased error: " + result.toString());
            fullAccessListener.onFullAccessError(result);
        }

    }

    /**
     * True until the purchase time plus the SKU's period has passed. Example: pro_month bought at
     * t stays valid until t + 2,678,400,000 ms; for a SKU with period 0 it holds only if
     * purchaseTime is not before now.
     */
    private boolean checkPurchaseTime(IabPurchase purchase) {
        long period = getSubsPeriod(purchase.sku);
        return purchase.purchaseTime + period >= System.currentTimeMillis();
    }

    private void fillFullAccessSubscribes(Collection s) {
        s.add(SKU_PRO_MONTH);
        s.add(SKU_PRO_QUARTER);
        s.add(SKU_PRO_HALF_YEAR);
        s.add(SKU_PRO_YEAR);
        s.add(SKU_PRO_FREE_TRIAL);
        s.add(SKU_PRO_MONTH_1_25);
        s.add(SKU_PRO_QUARTER_1_25);
        s.add(SKU_PRO_HALF_YEAR_1_25);
    }

    /**
     * Period in milliseconds; day is 86,400,000 and is a long, so products such as 366 * day are
     * computed in long arithmetic. SKUs without a case, including the three 1_25 ones, get 0.
     */
    private long getSubsPeriod(String sub) {
        long milis = 0;
        long day = 24 * 3600 * 1000;
        switch (sub) {
            case SKU_PRO_FREE_TRIAL:
                milis = 7 * day;
                break;
            case SKU_PRO_MONTH:
                milis = 31 * day;
                break;
            case SKU_PRO_QUARTER:
                milis = 92 * day;
                break;
            case SKU_PRO_HALF_YEAR:
                milis = 183 * day;
                break;
            case SKU_PRO_YEAR:
                milis = 366 * day;
                break;
        }
        return milis;
    }

    /**
     * Runs the first purchase query after binding and passes the bind result to the caller only
     * once access state is known, so onFullAccess or onFullAccessError arrives before
     * onBindFinished. An async operation already in progress here becomes a RuntimeException.
     */
    private void queryFullAccess(final IabHelper.BindFinishedListener bindListener, final IabResult bindResult) {
        try {
            Log.v(TAG, "query purchased");
            iabHelper.queryPurchasesSubsAsync(new IabHelper.QueryPurchasesListener() {
                @Override
                public void onQueryPurchasesFinished(IabResult result, List<IabPurchase> purchases) {
                    acceptQueryPurchasesResponse(result, purchases);
                    bindListener.onBindFinished(bindResult);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException ae) {
            Log.v(TAG, "operation in progress");
            throw new RuntimeException("Unreachable exception: IAB operation in progress when request purchased subs", ae);
        }
    }

    /**
     * Broadcast refresh; unlike queryFullAccess it calls no bind listener and lets the in-progress
     * exception reach its caller.
     */
    private void updatePurchases() throws IabHelper.IabAsyncInProgressException {
        iabHelper.queryPurchasesSubsAsync(new IabHelper.QueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(IabResult result, List<IabPurchase> purchases) {
                acceptQueryPurchasesResponse(result, purchases);
            }
        });
    }

    /**
     * On a successful bind, registers the receiver and starts the purchase query, leaving the
     * caller's callback to queryFullAccess. On failure it reports the error at once, with no
     * purchase query.
     */
    public void bind(final IabHelper.BindFinishedListener listener) {
        iabHelper.bind(new IabHelper.BindFinishedListener() {
            @Override
            public void onBindFinished(IabResult result) {
                if (result.isSuccess()) {
                    Log.v(TAG, "bind success");
                    // Skips setup if dispose cleared the helper while binding was pending; the
                    // caller's listener is then not called.
                    if (iabHelper != null) {
                        broadcastReceiver = new IabBroadcastReceiver(new BroadcastReceiverListener());
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        activity.registerReceiver(broadcastReceiver, broadcastFilter);
                        queryFullAccess(listener, result);
                    }
                } else {
                    Log.v(TAG, "bind error: " + result.toString());
                    listener.onBindFinished(result);
                }
            }
        });
    }

    /**
     * Unregisters before unbinding and nulls both fields, so a second call does nothing.
     */
    public void dispose() {
        if (broadcastReceiver != null) {
            activity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (iabHelper != null) {
            iabHelper.unbind();
            iabHelper = null;
        }
    }

    /**
     * First active full-access SKU, or null when none is active.
     */
    public String getCurrentSubs() {
        return activeSubscribes.isEmpty() ? null : activeSubscribes.getFirst().sku;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public boolean isConnected() {
        return iabHelper.isConnected();
    }

    public boolean isConnecting() {
        return iabHelper.isBinding();
    }

    public boolean isSupportSubs() {
        return iabHelper.isSupportSubs();
    }

    public boolean isSupportUpgradeSubs() {
        return iabHelper.isSupportUpgradeSubs();
    }

    public void purchase(String sku, int requestCode) throws IabHelper.IabAsyncInProgressException {
        // Any purchase made while a subscription is active is an upgrade, except rebuying the
        // single active SKU. Example: active [pro_month] with sku pro_year gives an upgrade with
        // old [pro_month]. Active [pro_month] with sku pro_month, or no active subscription, gives
        // a plain purchase with null old SKUs.
        boolean upgrade = !activeSubscribes.isEmpty() && !(activeSubscribes.size() == 1 && getCurrentSubs().equals(sku));
        if (!upgrade) {
            iabHelper.purchase(activity, sku, "subs", null, requestCode, new PurchaseListener(), "");
        } else {
            ArrayList<String> old = new ArrayList<>();
            for (IabPurchase purchase : activeSubscribes) {
                old.add(purchase.sku);
            }
            iabHelper.purchase(activity, sku, "subs", old, requestCode, new PurchaseListener(), "");
        }
    }

    public void querySubs(IabHelper.QueryDetailsListener listener) throws IabHelper.IabAsyncInProgressException {
        Log.v(TAG, "query subs");
        // Only these four SKUs are queried for details, not the full set in fullAccessSubscribes.
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(SKU_PRO_MONTH_1_25);
        skuList.add(SKU_PRO_QUARTER_1_25);
        skuList.add(SKU_PRO_HALF_YEAR_1_25);
        skuList.add(SKU_PRO_YEAR);
        iabHelper.querySubsAsync(skuList, listener);
    }

    /**
     * If another async operation is in progress, the request is dropped silently and no listener
     * is called.
     */
    public void requestFullAccess() {
        try {
            Log.v(TAG, "query purchased");
            iabHelper.queryPurchasesSubsAsync(new IabHelper.QueryPurchasesListener() {
                @Override
                public void onQueryPurchasesFinished(IabResult result, List<IabPurchase> purchases) {
                    acceptQueryPurchasesResponse(result, purchases);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException ignored) {
        }
    }

    /**
     * Lists every purchase from the last query, inactive ones included, in a Holo light dialog
     * with one OK button.
     */
    public void showActiveSubscribesWindow() {
        StringBuilder sb = new StringBuilder();
        sb.append("Purchases count: ").append(allSubscribes.size()).append("; ");
        for (IabPurchase s : allSubscribes) {
            sb.append(s.toString());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
        builder.setMessage(sb.toString());
        builder.setPositiveButton("OK", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Receives the outcome of each purchase query and each purchase.
     */
    public interface FullAccessListener {
        /**
         * @param hasFullAccess        - есть полный доступ
         * @param newFullAccessGranted - неокходимо показать экран поздравления
         */
        void onFullAccess(boolean hasFullAccess, boolean newFullAccessGranted);

        /**
         * Called when a purchase query or a purchase fails.
         */
        void onFullAccessError(IabResult result);
    }

    /**
     * Refreshes purchases on each update broadcast; a broadcast that arrives during another async
     * operation is ignored.
     */
    private class BroadcastReceiverListener implements IabBroadcastReceiver.IabBroadcastListener {
        @Override
        public void receivedBroadcast() {
            try {
                updatePurchases();
            } catch (IabHelper.IabAsyncInProgressException ignored) {
            }
        }
    }

    /**
     * On success makes the new purchase the only active subscription and signals a new grant;
     * allSubscribes stays as it was until the next query.
     */
    private class PurchaseListener implements IabHelper.PurchaseFinishedListener {
        @Override
        public void onPurchaseFinished(IabResult result, IabPurchase info) {
            if (result.isSuccess()) {
                activeSubscribes.clear();
                activeSubscribes.add(info);
                fullAccessListener.onFullAccess(true, true);
            } else {
                fullAccessListener.onFullAccessError(result);
            }
        }
    }
}
