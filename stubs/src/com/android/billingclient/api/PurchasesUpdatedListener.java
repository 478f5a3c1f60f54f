// Stand-in for the Play Billing client (com.android.billingclient.api): no machine here has the
// Play Store's billing service, so this project carries its own small version, written from the
// calls the project makes. Only the members the project uses exist.

package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Receives the outcome of a billing flow. The list is null when the flow brought no purchase.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases);
}
