/*
 * A stand-in for Google Play's in-app billing service interface, which cannot be had here. It
 * declares only what IabHelper calls, written from those calls, and is meant for an in-process
 * service such as StandInBillingService, which answers unpaid.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Methods keep the service's order, so consumePurchase and stub stay between getPurchases and
 * getBuyIntentToReplaceSkus although IabHelper never calls them. Every answer bundle carries
 * "RESPONSE_CODE", 0 for OK.
 */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * skusBundle holds the ids under "ITEM_ID_LIST"; the answer lists one JSON per id under
     * "DETAILS_LIST".
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /**
     * On success the answer holds a PendingIntent under "BUY_INTENT".
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /**
     * The answer holds the parallel lists "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST"
     * and "INAPP_DATA_SIGNATURE_LIST", and "INAPP_CONTINUATION_TOKEN" when more pages follow.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    int stub(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                     String type, String developerPayload) throws RemoteException;

    /**
     * Base of an in-process service. There are no transaction codes and no proxy, so asInterface
     * gives null for a binder from another process.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            IInterface local = obj != null ? obj.queryLocalInterface(DESCRIPTOR) : null;
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
