// Stand-in for the Play Billing client (com.android.billingclient.api): no machine here has the
// Play Store's billing service, so this project carries its own small version, written from the
// calls the project makes. Only the members the project uses exist.

package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(@NonNull BillingResult billingResult,
            @NonNull List<ProductDetails> productDetailsList);
}
