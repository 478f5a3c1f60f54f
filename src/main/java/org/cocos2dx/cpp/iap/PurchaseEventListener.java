/*
 * Declares callbacks by which a purchase flow reports results: setup, buying, consuming,
 * acknowledging, restoring and refreshing. Most outcomes come as success and failure pairs, and
 * purchase lists arrive as JSON arrays.
 */
package org.cocos2dx.cpp.iap;

import androidx.annotation.NonNull;

import org.json.JSONArray;

public interface PurchaseEventListener {
    void onInitialized(boolean purchaseAvailable);

    void onPurchaseSuccess(Product product);

    void onPurchaseFailure(Product product, int responseCode, String debugMessage);

    void onPurchaseCanceled(Product product);

    void onConsumeSuccess(@NonNull Product product);

    void onConsumeFailure(@NonNull Product product, int responseCode, String debugMessage);

    void onAcknowledgeSuccess(@NonNull Product product);

    void onAcknowledgeFailure(@NonNull Product product, int responseCode, String debugMessage);

    void onRestoreSuccess(@NonNull JSONArray availablePurchaseJSONArray);

    void onRestoreFailure(int responseCode, String debugMessage);

    void onRefreshSuccess(@NonNull JSONArray refreshedPurchaseJSONArray);

    /**
     * Unlike the other failure callbacks, this one gets only a message, with no response code.
     */
    void onRefreshFailure(String debugMessage);

    void onPurchaseHistoryRequestSuccess(@NonNull JSONArray unconsumedPurchaseJSONArray);
}
