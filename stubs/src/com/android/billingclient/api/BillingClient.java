// Stand-in for the Play Billing client (com.android.billingclient.api): no machine here has the
// Play Store's billing service, so this project carries its own small version, written from the
// calls the project makes. Only the members the project uses exist.

package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to the store, {@link PlayStoreStandIn}. Every answer is posted to the main looper,
 * as the real client answers asynchronously. Once {@link #endConnection()} is called the client
 * cannot connect again.
 */
public class BillingClient {
    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int state = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * Connects to the store. The listener hears the outcome unless the client is ended first.
     */
    public void startConnection(@NonNull final BillingClientStateListener listener) {
        final BillingResult answer;
        final boolean connecting;
        synchronized (this) {
            connecting = state == DISCONNECTED || state == CONNECTING;
            if (state == CLOSED) {
                answer = PlayStoreStandIn.result(BillingResponseCode.DEVELOPER_ERROR,
                        "The client was ended and cannot connect again.");
            } else if (state == CONNECTED) {
                answer = PlayStoreStandIn.result(BillingResponseCode.OK, "");
            } else {
                state = CONNECTING;
                answer = PlayStoreStandIn.answerConnection();
            }
        }
        post(() -> {
            synchronized (this) {
                if (connecting) {
                    if (state == CLOSED) {
                        return;
                    }
                    state = answer.getResponseCode() == BillingResponseCode.OK ? CONNECTED : DISCONNECTED;
                }
            }
            // This stub's client never calls onBillingServiceDisconnected, unlike the real one,
            // which calls it when its connection to the Play Store is lost; here a client leaves
            // CONNECTED only through endConnection.
            listener.onBillingSetupFinished(answer);
        });
    }

    public synchronized void endConnection() {
        state = CLOSED;
    }

    public synchronized boolean isReady() {
        return state == CONNECTED;
    }

    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
            @NonNull final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        final BillingResult answer = isReady()
                ? PlayStoreStandIn.answerProductDetails(params.getProductList(), details)
                : disconnected();
        post(() -> listener.onProductDetailsResponse(answer, details));
    }

    /**
     * Starts a flow for the first product of the params. The returned result says whether the flow
     * started; how it ended reaches the {@link PurchasesUpdatedListener}.
     */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        if (activity == null) {
            return PlayStoreStandIn.result(BillingResponseCode.DEVELOPER_ERROR, "An activity is required.");
        }
        // No purchase screen is shown, unlike the real client, which opens the Play Store's
        // purchase UI over the activity; the store's answer is posted to the purchases listener
        // straight away, and OK is returned here.
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        final List<Purchase> purchases = new ArrayList<>();
        final BillingResult outcome = PlayStoreStandIn.answerFlow(productId, purchases);
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases.isEmpty() ? null : purchases));
        return PlayStoreStandIn.result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params,
            @NonNull final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        final BillingResult answer = isReady()
                ? PlayStoreStandIn.answerOwnedPurchases(params.getProductType(), purchases)
                : disconnected();
        post(() -> listener.onQueryPurchasesResponse(answer, purchases));
    }

    public void consumeAsync(@NonNull ConsumeParams params, @NonNull final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult answer = isReady() ? PlayStoreStandIn.answerConsume(token) : disconnected();
        post(() -> listener.onConsumeResponse(answer, token));
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
            @NonNull final AcknowledgePurchaseResponseListener listener) {
        final BillingResult answer = isReady()
                ? PlayStoreStandIn.answerAcknowledge(params.getPurchaseToken())
                : disconnected();
        post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    private static BillingResult disconnected() {
        return PlayStoreStandIn.result(BillingResponseCode.SERVICE_DISCONNECTED, "The client is not connected.");
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Builder enablePendingPurchases(@NonNull PendingPurchasesParams pendingPurchasesParams) {
            this.pendingPurchasesParams = pendingPurchasesParams;
            return this;
        }

        @NonNull
        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("A context is required.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("A listener for purchase updates is required.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.isOneTimeProductsEnabled()) {
                throw new IllegalArgumentException("Pending purchases must be enabled for one-time products.");
            }
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }
}
