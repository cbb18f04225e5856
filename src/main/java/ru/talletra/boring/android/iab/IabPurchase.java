/*
 * Holds one purchase parsed from the purchase data JSON, with its item type and signature, as
 * IabHelper builds it after a buy flow or a purchase query. Fields use opt* getters, so missing
 * keys become empty strings or 0 and only malformed JSON throws.
 */
package ru.talletra.boring.android.iab;

import org.json.JSONException;
import org.json.JSONObject;

public class IabPurchase {
    /**
     * Values of purchaseState; isActive() treats only 0 as active, and a missing purchaseState
     * also reads as 0.
     */
    public static final int STATE_PURCHASED = 0;
    public static final int STATE_CANCELED = 1;
    public static final int STATE_REFUNDED = 2;


    public final String itemType;
    public final String sku;
    public final String orderId;
    public final String developerPayload;
    public final String token;
    /**
     * The exact text IabHelper passed to signature verification, kept unchanged.
     */
    public final String originalJson;
    public final String signature;
    public final String packageName;
    public final long purchaseTime;
    public final int purchaseState;

    /**
     * Parses the purchase data JSON; the token is read from "token",
     * falling back to "purchaseToken".
     *
     * @param jsonString purchase data JSON.
     */
    public IabPurchase(String itemType, String jsonString, String sig) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonString;
        JSONObject o = new JSONObject(originalJson);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        token = o.optString("token", o.optString("purchaseToken"));
        signature = sig;
    }

    @SuppressWarnings("unused")
    public boolean isActive() {
        return purchaseState == STATE_PURCHASED;
    }


    @Override
    public String toString() {
        return "[Purchase: itemType: " + itemType + "; orderId: " + orderId +
                "; packageName: " + packageName + "; productId: " + sku +
                "; purchaseTime: " + purchaseTime + "; purchaseState: " + purchaseState +
                "; payload: " + developerPayload + "; token: " + token +
                "; original: " + originalJson;
    }
}
