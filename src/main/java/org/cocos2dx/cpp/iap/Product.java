/*
 * Turns a product id, and optionally the Purchase behind it, into the JSON object that
 * PurchaseManager hands to its listener. The one-argument constructor serves failure and cancel
 * reports, which have no purchase. The two-argument one reads the acknowledged flag from the
 * purchase, and the three-argument one lets a caller override it after a successful
 * acknowledgement.
 */
package org.cocos2dx.cpp.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product id and, where there is one, the purchase of it that a billing result concerns.
 */
public final class Product {
    /**
     * May be null; toJson writes it as an empty string so the key is always present.
     */
    private final String productId;
    private final Purchase purchase;
    /**
     * Written to JSON only when a purchase is present; otherwise it is unused.
     */
    private final boolean acknowledged;

    Product(@Nullable String productId) {
        this(productId, null);
    }

    Product(@Nullable String productId, @Nullable Purchase purchase) {
        // With no purchase the flag is false, so Product(id) and Product(id, null) are the same.
        this(productId, purchase, purchase != null && purchase.isAcknowledged());
    }

    /**
     * Takes the acknowledged flag apart from the purchase, whose copy may predate the acknowledgement.
     */
    Product(@Nullable String productId, @Nullable Purchase purchase, boolean acknowledged) {
        this.productId = productId;
        this.purchase = purchase;
        this.acknowledged = acknowledged;
    }

    /**
     * "productId", and with a purchase also "purchaseToken", "orderId" (empty when the store gave
     * none), "purchaseTime", "purchaseState" and "acknowledged".
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("productId", productId == null ? "" : productId);
        // Without a purchase the object has only one key: Product("remove_ads") gives
        // {"productId":"remove_ads"}.
        if (purchase != null) {
            String orderId = purchase.getOrderId();
            json.put("purchaseToken", purchase.getPurchaseToken());
            json.put("orderId", orderId == null ? "" : orderId);
            // Milliseconds since the epoch, as the billing library reports it; the state is
            // written as its integer code.
            json.put("purchaseTime", purchase.getPurchaseTime());
            json.put("purchaseState", purchase.getPurchaseState());
            json.put("acknowledged", acknowledged);
        }
        return json;
    }
}
