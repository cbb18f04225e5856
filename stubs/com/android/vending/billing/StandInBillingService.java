/*
 * A stand-in for Google Play's billing service, which cannot be had here. It answers unpaid:
 * billing is supported, nothing is owned, each asked subscription is listed by its id with no
 * price, and every buy request is refused as "billing unavailable".
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInBillingService extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final String RESPONSE = "RESPONSE_CODE";

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    /**
     * Every field IabItem reads is present. The price fields are empty ("" and 0 micros): no price
     * is invented.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> ids = skusBundle != null ? skusBundle.getStringArrayList("ITEM_ID_LIST") : null;
        ArrayList<String> details = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("productId", id);
                item.put("type", type);
                item.put("price", "");
                item.put("price_amount_micros", 0L);
                item.put("price_currency_code", "");
                item.put("title", id);
                item.put("description", "");
                details.add(new JSONObject(item).toString());
            }
        }
        Bundle result = new Bundle();
        result.putInt(RESPONSE, RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return refuseBuy();
    }

    /**
     * One page, three empty lists and no continuation token.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt(RESPONSE, RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return result;
    }

    /**
     * Nothing is ever owned, so there is nothing to consume.
     */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        return refuseBuy();
    }

    /**
     * Billing unavailable and no BUY_INTENT: IabHelper.purchase ends its operation and gives the
     * listener a failed result, without launching anything.
     */
    private static Bundle refuseBuy() {
        Bundle result = new Bundle();
        result.putInt(RESPONSE, RESULT_BILLING_UNAVAILABLE);
        return result;
    }
}
