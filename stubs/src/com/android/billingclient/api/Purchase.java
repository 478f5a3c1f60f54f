// Stand-in for the Play Billing client (com.android.billingclient.api): no machine here has the
// Play Store's billing service, so this project carries its own small version, written from the
// calls the project makes. Only the members the project uses exist.

package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One purchase as the store signed it: its JSON and the signature over that JSON. Every getter
 * reads the JSON.
 */
public class Purchase {
    /** The store's JSON writes a pending purchase as 4. */
    private static final int JSON_STATE_PENDING = 4;

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(@NonNull String jsonPurchaseInfo, @NonNull String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    @NonNull
    public String getOriginalJson() {
        return originalJson;
    }

    @NonNull
    public String getSignature() {
        return signature;
    }

    /**
     * The ids from "productIds", or else the single "productId"; empty when the JSON has neither.
     */
    @NonNull
    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                String id = ids.optString(i, null);
                if (id != null) {
                    products.add(id);
                }
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return Collections.unmodifiableList(products);
    }

    @NonNull
    public String getPurchaseToken() {
        return json.optString("purchaseToken", json.optString("token"));
    }

    /**
     * Null when the JSON has no order id, as for test purchases.
     */
    @Nullable
    public String getOrderId() {
        String orderId = json.optString("orderId");
        return orderId.isEmpty() ? null : orderId;
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    /**
     * {@link PurchaseState#PENDING} when the JSON "purchaseState" is 4 (the store's own value) or
     * 2 (this class's constant), {@link PurchaseState#PURCHASED} for anything else or no value.
     */
    public int getPurchaseState() {
        // Unlike Play Billing, where only a JSON purchaseState of 4 is pending and every other
        // value reads as PURCHASED, a JSON value of 2 also gives PENDING in this stub.
        int state = json.optInt("purchaseState", 0);
        if (state == JSON_STATE_PENDING || state == PurchaseState.PENDING) {
            return PurchaseState.PENDING;
        }
        return PurchaseState.PURCHASED;
    }

    /**
     * The JSON "acknowledged" flag; a purchase whose JSON lacks it counts as acknowledged.
     */
    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }

    @NonNull
    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
