/*
 * Parses one SKU details JSON entry from getSkuDetails into read-only fields; every key is read
 * with getString, so any missing field throws JSONException, which querySkuDetails turns into a -1
 * result.
 */
package ru.talletra.boring.android.iab;

import org.json.JSONException;
import org.json.JSONObject;

public class IabItem {
    public final String sku;
    public final String type;
    public final String price;
    /**
     * Kept as the raw JSON string rather than a number.
     */
    public final String priceMicros;
    public final String currencyCode;
    public final String title;
    public final String description;
    
    public IabItem(String jsonString) throws JSONException {
        JSONObject o = new JSONObject(jsonString);
        sku = o.getString("productId");
        type = o.getString("type");
        price = o.getString("price");
        priceMicros = o.getString("price_amount_micros");
        currencyCode = o.getString("price_currency_code");
        title = o.getString("title");
        description = o.getString("description");
    }

    /**
     * True only when type is exactly 'subs'.
     */
    public boolean isSubs() {
        return type.equals(IabHelper.SUBS);
    }

    @Override
    public String toString() {
        return "ID " + sku + "; Type "+type+"; Price " +price + "; PriceMicro " + priceMicros+ "; Currency " + currencyCode+
                "; title "+title+"; descr: " + description;
    }
}
