/*
 * Wraps the Play in-app billing service binder. bind() connects and probes which item types are
 * supported, purchase() launches the buy flow whose outcome arrives through
 * handleActivityResult(), and the query methods list owned subscriptions and subscription details.
 * One asyncInProgress flag, guarded by asyncInProgressLock, lets only one purchase or async query
 * run at a time: startAsync() claims it and endAsync() releases it once the outcome is known.
 * Results travel as IabResult codes, where service codes are non-negative and helper codes are -1
 * or at most -1000. unbind() releases the connection and sets disposed, which suppresses listener
 * callbacks.
 */
package ru.talletra.boring.android.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressWarnings("WeakerAccess, unused")
public class IabHelper {
    /**
     * Helper codes are offsets below this base, e.g. IABHELPER_ERROR_BASE - 2 = -1002 for a bad
     * response and IABHELPER_ERROR_BASE - 5 = -1005 for user cancellation, matching the constants
     * in IabResult.RESPONSE_CODE.
     */
    private static final int IABHELPER_ERROR_BASE = -1000;


    /**
     * Thrown by startAsync() when another purchase or async query already holds the in-progress
     * flag.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException() {
        }

        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Receives the outcome of bind(): success after the support probes, the failing
     * isBillingSupported code, or -1.
     */
    public interface BindFinishedListener {
        void onBindFinished(IabResult result);
    }

    public interface QueryPurchasesListener {
        void onQueryPurchasesFinished(IabResult result, List<IabPurchase> inventory);
    }

    public interface QueryDetailsListener {
        void onQueryDetailsFinished(IabResult result, ArrayList<IabItem> items);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, IabPurchase info);
    }


    /**
     * Keys for the extras and bundle entries read from the billing service's replies, plus
     * ITEM_ID_LIST for sending SKUs to getSkuDetails.
     */
    private interface BundleKeys {
        String RESPONSE = "RESPONSE_CODE";
        String CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

        String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
        String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

        String RESPONSE_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
        String RESPONSE_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
        String RESPONSE_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

        String ITEM_ID_LIST = "ITEM_ID_LIST";
        String DETAILS_LIST = "DETAILS_LIST";
        String BUY_INTENT = "BUY_INTENT";
    }

    /**
     * Item type for subscriptions; IabItem.isSubs() also compares against it.
     */
    static final String SUBS = "subs";
    private final Context context;
    /**
     * Saved by purchase() so handleActivityResult() can match the returning request code, tag the
     * parsed purchase with its type and notify the right listener.
     */
    private String purchaseItemType;
    private int purchaseRequestCode;
    private PurchaseFinishedListener purchaseFinishedListener;
    /**
     * Key material passed to IabSecurity.verifyPurchase by both handleActivityResult() and
     * queryPurchases().
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final String signatureBase64;

    /**
     * Binder proxy set in onServiceConnected and cleared on disconnect or dispose; while null,
     * purchase and the query methods report 'service is not connected'.
     */
    private IInAppBillingService service = null;
    /**
     * Non-null from bind() until dispose(); bind() uses it to refuse a second setup.
     */
    private ServiceConnection serviceConnection;

    /**
     * Guards asyncInProgress and disposeAfterAsync, since async queries release the flag on their
     * background threads.
     */
    private final Object asyncInProgressLock = new Object();
    private boolean asyncInProgress = false;
    /**
     * When set, the next endAsync() clears it and runs dispose().
     */
    private boolean disposeAfterAsync = false;
    /**
     * Checked before listener callbacks, so outcomes that arrive after unbind() are dropped.
     */
    private boolean disposed = false;

    /**
     * Capability flags filled in by onServiceConnected; they stay false until the probes there
     * succeed.
     */
    private boolean isSupportInApps = false;
    private boolean isSupportSubs = false;
    private boolean isSupportUpgradeSubs = false;
    /**
     * Set once bind() has an answer, either on connection or when no billing service resolves.
     */
    private boolean isInitialized = false;

    public IabHelper(Context context, String signatureBase64) {
        this.context = context;
        this.signatureBase64 = signatureBase64;
    }

    /**
     * Unbinds only if a proxy is held; the finally block clears both references even if
     * unbindService throws, which lets bind() be called again afterwards.
     */
    private void dispose() {
        Log.v("Iab", "disposing");
        disposed = true;
        try {
            if (service != null) {
                Log.v("Iab", "do unbind service");
                context.unbindService(serviceConnection);
            } else {
                Log.v("Iab", "service is null");
            }
        } finally {
            serviceConnection = null;
            service = null;
        }
    }

    /**
     * Releases the in-progress flag and, if a dispose was deferred, performs it while still
     * holding the lock.
     */
    private void endAsync() {
        synchronized (asyncInProgressLock) {
            asyncInProgress = false;
            if (disposeAfterAsync) {
                disposeAfterAsync = false;
                dispose();
            }
        }
    }

    /**
     * A missing response extra counts as 0 (OK) and a Long is narrowed to int; any other type
     * raises a RuntimeException.
     */
    private int getResponseCodeFromIntent(Intent intent) {
        Object responseObj = intent.getExtras().get(BundleKeys.RESPONSE);
        int response;

        if (responseObj == null) {
            response = 0;
        } else if (responseObj instanceof Integer) {
            response = (Integer) responseObj;
        } else if (responseObj instanceof Long) {
            response = (int) ((Long) responseObj).longValue();
        } else {
            throw new RuntimeException("Unexpected type for intent response code: " + responseObj.getClass().getName());
        }
        return response;
    }

    /**
     * Formats a code as 'code:text'. Codes at or below -1000 index the helper table by distance
     * from the base, e.g. -1003 gives index 3, '-1003:Purchase signature verification failed';
     * codes 0 to 8 index the service table directly, e.g. 7 gives '7:Item Already Owned'; others
     * such as 9 or -5 become '9:Unknown' or '-5:Unknown', and -1011 becomes '-1011:Unknown IAB
     * Helper Error'.
     */
    private static String getResponseDesc(int response) {
        String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/" +
                "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/" +
                "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/" +
                "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/" +
                "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        String msg;

        if (response <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - response;
            if (index >= 0 && index < iabhelper_msgs.length) msg = iabhelper_msgs[index];
            else msg = String.valueOf(response) + ":Unknown IAB Helper Error";
        } else if (response < 0 || response >= iab_msgs.length)
            msg = String.valueOf(response) + ":Unknown";
        else
            msg = iab_msgs[response];
        return msg;
    }

    /**
     * Claims the single in-progress slot atomically; a caller that gets the exception must not
     * call endAsync(), since the slot belongs to the operation already running.
     */
    private void startAsync() throws IabAsyncInProgressException {
        synchronized (asyncInProgressLock) {
            if (asyncInProgress) throw new IabAsyncInProgressException();
            asyncInProgress = true;
        }
    }

    /**
     * The listener is called later from onServiceConnected, or at once when nothing answers the
     * billing bind intent. Throws IllegalStateException while a connection object exists, that is,
     * until unbind() runs.
     */
    public void bind(final BindFinishedListener listener) {
        if (serviceConnection != null) {
            throw new IllegalStateException("InApp already set up");
        }

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder _service) {
                // Connecting counts as initialized even if the probes below fail.
                service = IInAppBillingService.Stub.asInterface(_service);
                isInitialized = true;

                Log.v("Iab", "Connected");

                try {
                    isSupportSubs = false;
                    isSupportInApps = false;
                    isSupportUpgradeSubs = false;
                    int response;

                    // In-app support comes first; a non-zero code here is reported and ends setup
                    // with all three capability flags false.
                    response = service.isBillingSupported(3, context.getPackageName(), "inapp");
                    if (response != 0) {
                        if (listener != null && _service != null)
                            listener.onBindFinished(new IabResult(response, "Request InApp support"));
                        return;
                    }
                    isSupportInApps = true;

                    // Subscriptions are asked at version 5 first, which also enables upgrades
                    // through getBuyIntentToReplaceSkus; only if that fails is version 3 tried,
                    // giving plain subscriptions without upgrades.
                    response = service.isBillingSupported(5, context.getPackageName(), SUBS);
                    if (response == 0) {
                        isSupportUpgradeSubs = true;
                        isSupportSubs = true;
                    } else {
                        response = service.isBillingSupported(3, context.getPackageName(), SUBS);
                        if (response == 0) {
                            isSupportSubs = true;
                        }
                    }

                } catch (RemoteException e) {
                    // A RemoteException during the probes reports -1 with its message; flags set
                    // before the failure stay set.
                    if (listener != null && _service != null) {
                        listener.onBindFinished(new IabResult(-1, e.getMessage()));
                        return;
                    }
                }

                if (listener != null && _service != null) {
                    listener.onBindFinished(IabResult.successResult());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the proxy is dropped; serviceConnection stays, so isBinding() remains true
                // and bind() keeps refusing until unbind().
                service = null;
                Log.v("Iab", "Disconnected");
            }
        };

        Log.v("Iab", "binding");
        // Intent limited to the Play Store package; queryIntentServices checks that a matching
        // service exists before binding.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (list != null && !list.isEmpty()) {
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // No service resolved: report -1 synchronously. serviceConnection was already assigned
            // above, so another bind() also needs unbind() first.
            isInitialized = true;
            listener.onBindFinished(new IabResult(-1, "Billing service unavailable"));
        }
    }

    /**
     * To be called from the Activity's onActivityResult with the same arguments; returns false for
     * request codes other than the one saved by purchase(), and true once it has consumed the
     * result and notified the listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result;

        if (requestCode != purchaseRequestCode) {
            result = false;
        } else {
            // The purchase's in-progress slot is released before any listener runs, so a listener
            // can start a new operation.
            endAsync();
            if (data == null) {
                IabResult iabResult = new IabResult(-1, "Intent data is null");
                if (!disposed && purchaseFinishedListener != null)
                    purchaseFinishedListener.onPurchaseFinished(iabResult, null);
            } else {
                int responseCode = getResponseCodeFromIntent(data);

                IabResult iabResult = new IabResult(responseCode);

                String purchaseData = data.getStringExtra(BundleKeys.PURCHASE_DATA);
                String dataSignature = data.getStringExtra(BundleKeys.INAPP_DATA_SIGNATURE);

                // Success needs both RESULT_OK from the activity and a zero billing code; the
                // purchase JSON and signature must then be present, parse, and pass
                // IabSecurity.verifyPurchase.
                if (resultCode == Activity.RESULT_OK && iabResult.isSuccess()) {
                    // response ok

                    if (purchaseData == null || dataSignature == null) {
                        IabResult failureResult = new IabResult(-1, "IAB purchase return null data");
                        if (!disposed && purchaseFinishedListener != null) {
                            purchaseFinishedListener.onPurchaseFinished(failureResult, null);
                        }
                        return true;
                    }

                    IabPurchase purchase;

                    try {
                        purchase = new IabPurchase(purchaseItemType, purchaseData, dataSignature);
                        if (!IabSecurity.verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                            Log.v("Iab", "Purchase signature verification FAILED for sku " + purchase.sku);
                            IabResult failureResult = new IabResult(-1,
                                    "Signature verification failed for sku " + purchase.sku);
                            if (!disposed && purchaseFinishedListener != null) {
                                // The parsed purchase is still passed with the -1 result, so the
                                // listener can see which sku was rejected.
                                purchaseFinishedListener.onPurchaseFinished(failureResult, purchase);
                            }
                            return true;
                        }
                    } catch (JSONException e) {
                        IabResult failureResult = new IabResult(-1, "Failed to parse purchase data");
                        if (!disposed && purchaseFinishedListener != null) {
                            purchaseFinishedListener.onPurchaseFinished(failureResult, null);
                        }
                        return true;
                    }
                    if (!disposed && purchaseFinishedListener != null) {
                        purchaseFinishedListener.onPurchaseFinished(iabResult, purchase);
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    // result code was OK, but in-app billing response was not OK.
                    if (!disposed && purchaseFinishedListener != null) {
                        purchaseFinishedListener.onPurchaseFinished(new IabResult(responseCode, "Result code was OK "+
                                "but in-app billing response was not OK: " + getResponseDesc(responseCode)), null);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Reported as -1005, which IabResult names IABHELPER_USER_CANCELLED.
                    IabResult failureResult = new IabResult(IABHELPER_ERROR_BASE - 5, "User cancelled");
                    if (!disposed && purchaseFinishedListener != null) {
                        purchaseFinishedListener.onPurchaseFinished(failureResult, null);
                    }
                } else {
                    // Any other activity result code.
                    IabResult failureResult = new IabResult(-1, "Unknown purchase response");
                    if (!disposed && purchaseFinishedListener != null) {
                        purchaseFinishedListener.onPurchaseFinished(failureResult, null);
                    }
                }
            }
            result = true;
        }
        return result;
    }

    public boolean isAsyncInProgress() {
        synchronized (asyncInProgressLock) {
            return asyncInProgress;
        }
    }


    public boolean isBinding() {
        return serviceConnection != null;
    }

    public boolean isConnected() {
        return service != null;
    }


    public boolean isSupportInApps() {
        return isSupportInApps;
    }

    public boolean isSupportSubs() {
        return isSupportSubs;
    }

    public boolean isSupportUpgradeSubs() {
        return isSupportUpgradeSubs;
    }


    /**
     * Returns before the purchase completes; the outcome arrives through handleActivityResult(). A
     * non-empty oldSkus switches to the subscription replacement call, which needs the version-5
     * support detected in bind(). Throws IabAsyncInProgressException if another operation holds
     * the slot.
     */
    public void purchase(
            Activity activity,
            final String sku,
            String purchaseItemType,
            List<String> oldSkus,
            int requestCode,
            PurchaseFinishedListener listener,
            String extraData
    ) throws IabAsyncInProgressException {
        // Without a connection the listener is called at once and no in-progress slot is taken.
        if (service == null)
            listener.onPurchaseFinished(new IabResult(-1, "service is not connected"), null);
        else {
            startAsync();
            try {
                Bundle buyIntentBundle;
                if (oldSkus != null && !oldSkus.isEmpty()) {
                    // Upgrade unsupported: report -1 and release the slot claimed above before
                    // returning.
                    if (!isSupportUpgradeSubs) {
                        IabResult failureResult = new IabResult(-1, "Upgrade subscription is not available");
                        if (!disposed && listener != null) listener.onPurchaseFinished(failureResult, null);
                        endAsync();
                        return;
                    }

                    buyIntentBundle = service.getBuyIntentToReplaceSkus(5,
                            context.getPackageName(), oldSkus, sku, purchaseItemType, extraData);
                } else {
                    buyIntentBundle = service.getBuyIntent(3,
                            context.getPackageName(), sku, purchaseItemType, extraData);
                }

                // The buy intent bundle carries its own response code; on failure the slot is
                // released before notifying.
                IabResult result = new IabResult(buyIntentBundle.getInt(BundleKeys.RESPONSE));
                if (result.isFailure()) {
                    endAsync();
                    if (!disposed && listener != null) listener.onPurchaseFinished(result, null);
                } else {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable(BundleKeys.BUY_INTENT);
                    // State for handleActivityResult is stored before launching; the slot stays
                    // claimed until that method sees the matching request code.
                    purchaseFinishedListener = listener;
                    this.purchaseItemType = purchaseItemType;
                    this.purchaseRequestCode = requestCode;
                    // The three zeros are the flagsMask, flagsValues and extraFlags arguments of
                    // startIntentSenderForResult.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
                            Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                }
            } catch (RemoteException e) {
                // Both launch failures release the slot and report -1 with the exception message.
                endAsync();
                IabResult failureResult = new IabResult(-1, "RemoteException: " + e.getMessage());
                if (!disposed && listener != null) listener.onPurchaseFinished(failureResult, null);
            } catch (IntentSender.SendIntentException e) {
                endAsync();
                IabResult failureResult = new IabResult(-1, "SendIntentException: " + e.getMessage());
                if (!disposed && listener != null) listener.onPurchaseFinished(failureResult, null);
            }
        }
    }

    /**
     * Runs on the calling thread and appends verified purchases to result page by page until the
     * continuation token is null or empty. A non-zero service code or a missing list returns at
     * once, leaving earlier pages in result; otherwise the outcome is OK, or -1003 if any purchase
     * failed verification.
     */
    @SuppressWarnings({"UnusedReturnValue", "ConstantConditions"})
    public IabResult queryPurchases(List<IabPurchase> result, String itemType) throws RemoteException, JSONException {
        IabResult qr;
        if (service == null) {
            qr = new IabResult(-1, "service is not connected");
        } else {
            String continueToken = null;
            boolean hasErrors = false;
            do {
                // A null token asks for the first page; later requests send the token from the
                // previous reply.
                Bundle bundle = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
                int responseCode = bundle.getInt(BundleKeys.RESPONSE);
                if (responseCode != 0) {
                    return new IabResult(responseCode);
                }

                ArrayList<String> owned_list = bundle.getStringArrayList(BundleKeys.RESPONSE_PURCHASE_ITEM_LIST);
                ArrayList<String> datas_list = bundle.getStringArrayList(BundleKeys.RESPONSE_PURCHASE_DATA_LIST);
                ArrayList<String> sign_list = bundle.getStringArrayList(BundleKeys.RESPONSE_SIGNATURE_LIST);

                // -1002, the bad-response code.
                if (owned_list == null || datas_list == null || sign_list == null)
                    return new IabResult(IABHELPER_ERROR_BASE - 2);


                // Data and signature entries are read at the same index as the owned list.
                for (int i = 0; i < owned_list.size(); ++i) {
                    String purchaseData = datas_list.get(i);
                    String signature = sign_list.get(i);
                    if (IabSecurity.verifyPurchase(signatureBase64, purchaseData, signature)) {
                        result.add(new IabPurchase(itemType, purchaseData, signature));
                    } else {
                        // unverified purchases are skipped and reported as a verification failure
                        hasErrors = true;
                    }

                }
                continueToken = bundle.getString(BundleKeys.CONTINUATION_TOKEN);
            } while (!TextUtils.isEmpty(continueToken));

            // Skipped purchases make the whole call -1003 even though verified ones were added to
            // result.
            qr = hasErrors ? new IabResult(IABHELPER_ERROR_BASE - 3) : IabResult.successResult();
        }
        return qr;
    }

    /**
     * Claims the slot on the calling thread, runs queryPurchases for subscriptions on a new
     * thread, releases the slot there and posts the outcome to the Handler created here, so the
     * listener runs on the caller's thread; new Handler() requires that thread to have a Looper.
     */
    public void queryPurchasesSubsAsync(final QueryPurchasesListener listener) throws IabAsyncInProgressException {
        final Handler handler = new Handler();
        startAsync();
        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<IabPurchase> result = new ArrayList<>();

                IabResult qr;
                try {
                    qr = queryPurchases(result, SUBS);
                } catch (RemoteException e) {
                    // A RemoteException maps to -1 and a JSON parse failure to -1002; the list may
                    // still hold purchases from pages read before the error.
                    qr = new IabResult(-1, e.getMessage());
                } catch (JSONException e) {
                    qr = new IabResult(IABHELPER_ERROR_BASE - 2, e.getMessage());
                }

                // Released before the post, so the listener may start another operation.
                endAsync();

                final IabResult response_f = qr;
                final ArrayList<IabPurchase> result_f = result;
                if (!disposed && listener != null)
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onQueryPurchasesFinished(response_f, result_f);
                        }
                    });
            }
        });
        backgroundThread.start();
    }

    /**
     * Runs on the calling thread, parsing each returned JSON entry into an IabItem appended to
     * items. A null DETAILS_LIST gives -1; the first unparsable entry returns -1 with the parse
     * message, keeping items already added.
     */
    public IabResult querySkuDetails(ArrayList<String> skus, String itemType, List<IabItem> items)
            throws RemoteException {
        IabResult qr;
        if (service == null) {
            qr = new IabResult(-1, "service is not connected");
        } else {
            Bundle skuDetailsBundle = new Bundle();
            skuDetailsBundle.putStringArrayList(BundleKeys.ITEM_ID_LIST, skus);
            Bundle queryDetails = service.getSkuDetails(3, context.getPackageName(), itemType, skuDetailsBundle);
            qr = new IabResult(queryDetails.getInt(BundleKeys.RESPONSE));
            if (qr.isSuccess()) {
                ArrayList<String> jsonData = queryDetails.getStringArrayList(BundleKeys.DETAILS_LIST);
                if (jsonData == null)
                    qr = new IabResult(-1, "response json list is empty");
                else {
                    for (String json : jsonData) {
                        try {
                            items.add(new IabItem(json));
                        } catch (JSONException e) {
                            return new IabResult(-1, e.getMessage());
                        }
                    }
                }
            }
        }
        return qr;
    }

    /**
     * Same threading pattern as queryPurchasesSubsAsync, running querySkuDetails for subscription
     * SKUs; a RemoteException becomes -1.
     */
    public void querySubsAsync(final ArrayList<String> skus, final QueryDetailsListener listener) throws IabAsyncInProgressException {
        final Handler handler = new Handler();
        startAsync();
        Thread backgroundThread = new Thread(new Runnable() {
            public void run() {
                ArrayList<IabItem> items = new ArrayList<>();

                IabResult qr;
                try {
                    qr = querySkuDetails(skus, SUBS, items);
                } catch (RemoteException e) {
                    qr = new IabResult(-1, e.getMessage());
                }

                endAsync();

                final IabResult result_f = qr;
                final ArrayList<IabItem> items_f = items;
                if (!disposed && listener != null)
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onQueryDetailsFinished(result_f, items_f);
                        }
                    });
            }
        });
        backgroundThread.start();
    }


    /**
     * Unbinds from the billing service and marks this helper as disposed.
     */
    public void unbind() {
        dispose();
    }
}
