/*
 * Drives one-time (INAPP) purchases through a single BillingClient and turns every outcome into
 * one listener call. init() builds and connects a client, and its identity in the volatile
 * billingClient field lets late callbacks from an ended or replaced client be dropped. purchase()
 * queries product details, then launches the flow on the UI thread. It records the awaited product
 * id under flowLock, and onPurchasesUpdated takes that id to tell a flow's end from a purchase the
 * store pushes. consume, acknowledge, refresh, restore and history each query the owned purchases
 * afresh. Every call needs a ready client from init(), or it fails with SERVICE_DISCONNECTED.
 */
package org.cocos2dx.cpp.iap;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

/**
 * Sells one-time products through Google Play Billing and reports each result to one
 * {@link PurchaseEventListener}. Billing callbacks may arrive on any thread and are forwarded on
 * it; once the listener is removed, results reach nobody.
 */
public class PurchaseManager {
    private static final String TAG = "PurchaseManager";
    /**
     * Shared text of every failure raised because readyClient() found no usable client.
     */
    private static final String NOT_CONNECTED = "The billing client is not connected.";

    /**
     * Used to build the client, to launch the billing flow and to hop onto the UI thread.
     */
    private final Activity activity;
    /**
     * Volatile because emit reads it from billing callback threads while set and removed
     * elsewhere.
     */
    private volatile PurchaseEventListener listener;
    /**
     * The current client, or null before init and after term; callbacks compare their own client
     * with it to ignore stale results.
     */
    private volatile BillingClient billingClient;
    /** The base64 RSA public key that purchase signatures are checked against. */
    private volatile String licenseKey;

    /**
     * Guards flowProductId, which is written on the UI thread in launchFlow and taken on billing
     * threads.
     */
    private final Object flowLock = new Object();
    /** The product of the billing flow awaiting its result; null when none is. */
    private String flowProductId;

    /**
     * Only stores the activity; nothing connects until init() is called.
     */
    public PurchaseManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    public void setPurchaseEventListener(PurchaseEventListener listener) {
        this.listener = listener;
    }

    /**
     * Results of calls still in flight are then dropped by emit.
     */
    public void removePurchaseEventListener() {
        listener = null;
    }

    /**
     * Connects to the store, then reports {@code onInitialized}. The key is the app's base64
     * licence key, against which every new purchase's signature is checked.
     */
    public void init(String licenseKey) {
        // Stored before the ready check, so a repeated init with a new key changes later signature
        // checks even when no reconnect happens.
        this.licenseKey = licenseKey;
        // The volatile field is read once so the checks below see a single client.
        BillingClient current = billingClient;
        // An already connected client is reused and the result is reported at once, on the calling
        // thread.
        if (current != null && current.isReady()) {
            emit(l -> l.onInitialized(true));
            return;
        }
        // A client that exists but is not ready is ended and replaced; its setup callback then
        // fails the identity check below.
        if (current != null) {
            current.endConnection();
        }
        // All purchase updates from this client go to onPurchasesUpdated; pending one-time
        // purchases are enabled on the builder.
        final BillingClient client = BillingClient.newBuilder(activity)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // Published before startConnection so the identity check in onBillingSetupFinished
        // compares against this client.
        billingClient = client;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                if (billingClient != client) {
                    // Ended by term() or replaced by a later init().
                    return;
                }
                // Any code other than OK is reported as onInitialized(false), with the debug
                // message only logged.
                final boolean ok = result.getResponseCode() == BillingResponseCode.OK;
                if (!ok) {
                    Log.w(TAG, "Billing setup failed: " + result.getDebugMessage());
                }
                emit(l -> l.onInitialized(ok));
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here; later calls see no ready client and fail until init()
                // runs again and finds the client not ready.
                Log.w(TAG, "Billing service disconnected.");
            }
        });
    }

    /**
     * True only while a client exists and reports itself ready.
     */
    public boolean isInitialized() {
        return readyClient() != null;
    }

    /**
     * Clearing the field first makes pending setup and launch callbacks of the old client see a
     * mismatch and stop. Taking the flow id drops any awaited flow so no later result is matched
     * to it.
     */
    public void term() {
        BillingClient client = billingClient;
        billingClient = null;
        takeFlowProductId();
        if (client != null) {
            client.endConnection();
        }
    }

    /**
     * Looks the product up and launches its billing flow; the result arrives in
     * {@link #onPurchasesUpdated}.
     */
    public void purchase(final String productId) {
        // Used for every failure below; its JSON holds only the product id.
        final Product product = new Product(productId);
        final BillingClient client = readyClient();
        // The connection is checked before the id, so an empty id with no client reports
        // SERVICE_DISCONNECTED rather than ITEM_UNAVAILABLE.
        if (client == null) {
            emit(l -> l.onPurchaseFailure(product, BillingResponseCode.SERVICE_DISCONNECTED, NOT_CONNECTED));
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            emit(l -> l.onPurchaseFailure(product, BillingResponseCode.ITEM_UNAVAILABLE, "No product id given."));
            return;
        }
        // Asks for one INAPP product; subscriptions are never looked up.
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(ProductType.INAPP)
                        .build()))
                .build();
        client.queryProductDetailsAsync(params, (result, detailsList) -> {
            // The store's own code and message are passed through unchanged.
            if (result.getResponseCode() != BillingResponseCode.OK) {
                emit(l -> l.onPurchaseFailure(product, result.getResponseCode(), result.getDebugMessage()));
                return;
            }
            // A null list, or one without an exact id match, gives ITEM_UNAVAILABLE.
            final ProductDetails details = findDetails(detailsList, productId);
            if (details == null) {
                emit(l -> l.onPurchaseFailure(product, BillingResponseCode.ITEM_UNAVAILABLE,
                        "The store does not know the product " + productId + "."));
                return;
            }
            // The flow must be launched on the UI thread; this callback may come on any thread.
            activity.runOnUiThread(() -> launchFlow(client, details));
        });
    }

    /**
     * Consumes the owned purchase whose product id or purchase token is {@code id}.
     */
    public void consume(final String id) {
        // Lookup and every failure, including a failed consume, go through the shared
        // owned-purchase helper; success reports the product found by the lookup.
        withOwnedPurchase(id, new OwnedPurchaseAction() {
            @Override
            public void run(BillingClient client, final Product product, Purchase purchase) {
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                client.consumeAsync(params, (result, token) -> {
                    if (result.getResponseCode() == BillingResponseCode.OK) {
                        emit(l -> l.onConsumeSuccess(product));
                    } else {
                        fail(product, result.getResponseCode(), result.getDebugMessage());
                    }
                });
            }

            @Override
            public void fail(final Product product, final int responseCode, final String debugMessage) {
                emit(l -> l.onConsumeFailure(product, responseCode, debugMessage));
            }
        });
    }

    /**
     * Acknowledges the owned purchase whose product id or purchase token is {@code id}.
     */
    public void acknowledge(final String id) {
        withOwnedPurchase(id, new OwnedPurchaseAction() {
            @Override
            public void run(BillingClient client, final Product product, final Purchase purchase) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                client.acknowledgePurchase(params, result -> {
                    if (result.getResponseCode() == BillingResponseCode.OK) {
                        // Built with acknowledged set to true, because the queried purchase copy
                        // was taken before the acknowledgement and still reads false.
                        Product acknowledged = new Product(productIdFor(purchase, id), purchase, true);
                        emit(l -> l.onAcknowledgeSuccess(acknowledged));
                    } else {
                        fail(product, result.getResponseCode(), result.getDebugMessage());
                    }
                });
            }

            @Override
            public void fail(final Product product, final int responseCode, final String debugMessage) {
                emit(l -> l.onAcknowledgeFailure(product, responseCode, debugMessage));
            }
        });
    }

    /**
     * Reports the owned products, as JSON, through {@code onRefreshSuccess}.
     */
    public void refreshPurchases() {
        // refreshPurchases and restorePurchases run the same query and differ only in the listener
        // calls. Refresh failures carry text alone from describe(), while restore failures carry a
        // code and message.
        BillingClient client = readyClient();
        if (client == null) {
            emit(l -> l.onRefreshFailure(NOT_CONNECTED));
            return;
        }
        client.queryPurchasesAsync(inAppPurchases(), (result, purchases) -> {
            if (result.getResponseCode() != BillingResponseCode.OK) {
                emit(l -> l.onRefreshFailure(describe(result)));
                return;
            }
            try {
                // A JSON error is reported as a refresh failure rather than thrown out of the
                // billing callback.
                JSONArray products = toJsonArray(purchases);
                emit(l -> l.onRefreshSuccess(products));
            } catch (JSONException e) {
                emit(l -> l.onRefreshFailure(e.getMessage()));
            }
        });
    }

    /**
     * Reports the owned products, as JSON, through {@code onRestoreSuccess}.
     */
    public void restorePurchases() {
        BillingClient client = readyClient();
        if (client == null) {
            emit(l -> l.onRestoreFailure(BillingResponseCode.SERVICE_DISCONNECTED, NOT_CONNECTED));
            return;
        }
        client.queryPurchasesAsync(inAppPurchases(), (result, purchases) -> {
            if (result.getResponseCode() != BillingResponseCode.OK) {
                emit(l -> l.onRestoreFailure(result.getResponseCode(), result.getDebugMessage()));
                return;
            }
            try {
                JSONArray products = toJsonArray(purchases);
                emit(l -> l.onRestoreSuccess(products));
            } catch (JSONException e) {
                // A JSON error has no billing code of its own, so it is reported as ERROR with the
                // exception's message.
                emit(l -> l.onRestoreFailure(BillingResponseCode.ERROR, e.getMessage()));
            }
        });
    }

    /**
     * Reports the owned purchases not yet consumed through {@code onPurchaseHistoryRequestSuccess}.
     * The listener has no failure call for this request, so a failure is only logged.
     */
    public void getPurchaseHistory() {
        // Without a client nothing is emitted at all, since there is no failure call to use.
        BillingClient client = readyClient();
        if (client == null) {
            Log.w(TAG, "Purchase history not requested: " + NOT_CONNECTED);
            return;
        }
        client.queryPurchasesAsync(inAppPurchases(), (result, purchases) -> {
            if (result.getResponseCode() != BillingResponseCode.OK) {
                Log.w(TAG, "Purchase history request failed: " + describe(result));
                return;
            }
            try {
                JSONArray products = toJsonArray(purchases);
                emit(l -> l.onPurchaseHistoryRequestSuccess(products));
            } catch (JSONException e) {
                Log.w(TAG, "Purchase history could not be written as JSON.", e);
            }
        });
    }

    /**
     * Runs on the UI thread after the details query. term() or a new init() may have run
     * meanwhile, so the client is checked again before launching.
     */
    private void launchFlow(BillingClient client, ProductDetails details) {
        final String productId = details.getProductId();
        if (billingClient != client || !client.isReady()) {
            emit(l -> l.onPurchaseFailure(new Product(productId), BillingResponseCode.SERVICE_DISCONNECTED,
                    NOT_CONNECTED));
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                .build();
        // Set before launching so a result that arrives during launchBillingFlow finds the id; it
        // overwrites any id still awaited.
        synchronized (flowLock) {
            flowProductId = productId;
        }
        BillingResult launch = client.launchBillingFlow(activity, params);
        // A failed launch is reported here only if the id is still held. If onPurchasesUpdated
        // already took and reported it, takeFlowProductId returns null and nothing is emitted
        // twice. Example: a launch returning BILLING_UNAVAILABLE with the id still held becomes
        // onPurchaseFailure with that code.
        if (launch.getResponseCode() != BillingResponseCode.OK && takeFlowProductId() != null) {
            reportFlowEnd(productId, launch);
        }
    }

    /**
     * The end of a billing flow, or a purchase the store pushes on its own.
     */
    private void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        // Taken first so the awaited id is cleared whichever branch runs; for a purchase pushed
        // without a flow it is null.
        String productId = takeFlowProductId();
        // Only OK with a non-empty list counts as purchases; each purchase is verified and
        // reported on its own.
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase : purchases) {
                reportPurchase(purchase, productId);
            }
        } else if (productId != null) {
            reportFlowEnd(productId, result);
        }
        // Otherwise no flow awaits this result, e.g. its failure was reported at launch.
    }

    /**
     * USER_CANCELED becomes a cancel, and OK without purchases becomes an ERROR failure. Every
     * other code passes through with its debug message.
     */
    private void reportFlowEnd(String productId, BillingResult result) {
        final Product product = new Product(productId);
        final int code = result.getResponseCode();
        if (code == BillingResponseCode.USER_CANCELED) {
            emit(l -> l.onPurchaseCanceled(product));
        } else if (code == BillingResponseCode.OK) {
            emit(l -> l.onPurchaseFailure(product, BillingResponseCode.ERROR, "The store returned no purchase."));
        } else {
            emit(l -> l.onPurchaseFailure(product, code, result.getDebugMessage()));
        }
    }

    private void reportPurchase(Purchase purchase, @Nullable String flowProductId) {
        // Checked once per purchase with the key from the latest init; an empty or missing key
        // makes every purchase fail.
        boolean verified = verifySignature(licenseKey, purchase.getOriginalJson(), purchase.getSignature());
        List<String> productIds = purchase.getProducts();
        // A purchase naming no products falls back to the flow's id. That id is null for a pushed
        // purchase, and the JSON then carries an empty productId.
        if (productIds.isEmpty()) {
            productIds = Collections.singletonList(flowProductId);
        }
        // One report per product, all sharing this purchase and the same verification result.
        for (String productId : productIds) {
            final Product product = new Product(productId, purchase);
            if (verified) {
                emit(l -> l.onPurchaseSuccess(product));
            } else {
                emit(l -> l.onPurchaseFailure(product, BillingResponseCode.ERROR,
                        "The purchase signature check failed."));
            }
        }
    }

    /**
     * True only when the signature is a valid SHA1withRSA signature of the data under the key.
     */
    private static boolean verifySignature(String base64Key, String signedData, String base64Signature) {
        // Any empty input returns false without trying a check.
        if (TextUtils.isEmpty(base64Key) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64Signature)) {
            return false;
        }
        try {
            // The key is decoded from base64 and read as an X.509 encoded RSA public key; the
            // signature is checked over the UTF-8 bytes of the data.
            byte[] keyBytes = Base64.decode(base64Key, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(base64Signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | RuntimeException e) {
            Log.w(TAG, "Purchase signature could not be verified.", e);
            return false;
        }
    }

    /**
     * Finds the owned purchase whose product id or token is {@code id} and runs the action on it,
     * or reports why there is none.
     */
    private void withOwnedPurchase(final String id, final OwnedPurchaseAction action) {
        // Queries the owned purchases afresh on every call; nothing is cached between calls.
        final BillingClient client = readyClient();
        if (client == null) {
            action.fail(new Product(id), BillingResponseCode.SERVICE_DISCONNECTED, NOT_CONNECTED);
            return;
        }
        client.queryPurchasesAsync(inAppPurchases(), (result, purchases) -> {
            if (result.getResponseCode() != BillingResponseCode.OK) {
                action.fail(new Product(id), result.getResponseCode(), result.getDebugMessage());
                return;
            }
            // A null id or a null list falls through to ITEM_NOT_OWNED.
            if (id != null && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Either the purchase token or any listed product id may match; the first
                    // matching purchase in list order is used.
                    if (id.equals(purchase.getPurchaseToken()) || purchase.getProducts().contains(id)) {
                        // The captured client is passed on, so the action uses the client the
                        // lookup ran on even if the field changes.
                        action.run(client, new Product(productIdFor(purchase, id), purchase), purchase);
                        return;
                    }
                }
            }
            action.fail(new Product(id), BillingResponseCode.ITEM_NOT_OWNED, "Nothing owned matches " + id + ".");
        });
    }

    /**
     * {@code id} when it names one of the purchase's products, else the purchase's first product.
     */
    private static String productIdFor(Purchase purchase, String id) {
        // Example: given a token for a purchase listing ["gems"], it returns "gems". Given "gems"
        // itself, it returns "gems". With an empty product list the id is returned as given, even
        // if it is a token.
        List<String> productIds = purchase.getProducts();
        if (productIds.contains(id) || productIds.isEmpty()) {
            return id;
        }
        return productIds.get(0);
    }

    /**
     * Exact, case-sensitive match on the product id; a null list gives null.
     */
    private static ProductDetails findDetails(@Nullable List<ProductDetails> detailsList, String productId) {
        if (detailsList != null) {
            for (ProductDetails details : detailsList) {
                if (productId.equals(details.getProductId())) {
                    return details;
                }
            }
        }
        return null;
    }

    /**
     * One entry per product of each purchase. A purchase with two products gives two objects
     * sharing one token, a purchase with none gives nothing, and a null list gives an empty array.
     */
    private static JSONArray toJsonArray(@Nullable List<Purchase> purchases) throws JSONException {
        JSONArray array = new JSONArray();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                for (String productId : purchase.getProducts()) {
                    array.put(new Product(productId, purchase).toJson());
                }
            }
        }
        return array;
    }

    /**
     * Only one-time products are queried, so subscriptions never appear in any report.
     */
    private static QueryPurchasesParams inAppPurchases() {
        return QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build();
    }

    /**
     * Falls back to the code when the message is empty: code 3 with no message gives "Billing
     * response code 3".
     */
    private static String describe(BillingResult result) {
        String message = result.getDebugMessage();
        return TextUtils.isEmpty(message) ? "Billing response code " + result.getResponseCode() : message;
    }

    /**
     * Reads the field once; callers keep the returned client so later steps use that same client.
     */
    @Nullable
    private BillingClient readyClient() {
        BillingClient client = billingClient;
        return client != null && client.isReady() ? client : null;
    }

    /**
     * Read and clear under the lock, so of the launch-failure path and onPurchasesUpdated only one
     * ever gets the id and reports the flow's end.
     */
    @Nullable
    private String takeFlowProductId() {
        synchronized (flowLock) {
            String productId = flowProductId;
            flowProductId = null;
            return productId;
        }
    }

    /**
     * Reads the listener once, so a removal during delivery does not cause a null call. Delivery
     * runs on the calling thread, which may be a billing thread.
     */
    private void emit(Event event) {
        PurchaseEventListener current = listener;
        if (current != null) {
            event.deliver(current);
        }
    }

    private interface Event {
        void deliver(PurchaseEventListener listener);
    }

    /**
     * run is called only on a match. fail covers every other outcome, including the error of run's
     * own asynchronous request.
     */
    private interface OwnedPurchaseAction {
        void run(BillingClient client, Product product, Purchase purchase);

        void fail(Product product, int responseCode, String debugMessage);
    }
}
