// Stand-in for the Play Billing client (com.android.billingclient.api): no machine here has the
// Play Store's billing service, so this project carries its own small version, written from the
// calls the project makes. Only the members the project uses exist.

package com.android.billingclient.api;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * The store behind the stand-in {@link BillingClient}, shared by every client in the process.
 *
 * <p>Left alone it answers as for a user who pays nothing: every queried product exists, nothing is
 * owned and a billing flow ends with USER_CANCELED. Only a test's own calls to the public static
 * methods below change that; {@link #reset()} restores it. The state is static, so a test that
 * changes it should reset it.
 */
public final class PlayStoreStandIn {
    /** The known product ids; null while every queried id counts as known. */
    private static Set<String> catalogue;
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<Purchase> queued = new ArrayList<>();
    /** The code the next store call answers with; null when none is set. */
    private static Integer nextResponseCode;

    private PlayStoreStandIn() {
    }

    /**
     * Makes exactly these product ids known, in place of the default where every id is.
     */
    public static synchronized void setCatalogue(@NonNull String... productIds) {
        catalogue = new LinkedHashSet<>(Arrays.asList(productIds));
    }

    /**
     * Makes the store own this purchase for the user.
     */
    public static synchronized void addOwnedPurchase(@NonNull Purchase purchase) {
        owned.add(purchase);
    }

    /**
     * Makes the next billing flow end with OK and every queued purchase, which then become owned.
     */
    public static synchronized void queueFlowPurchase(@NonNull Purchase purchase) {
        queued.add(purchase);
    }

    /**
     * Makes the next connection, product or purchase query, billing flow, consume or acknowledge
     * that reaches the store answer with this code, whichever comes first. The code is used once.
     */
    public static synchronized void setNextResponseCode(int responseCode) {
        nextResponseCode = responseCode;
    }

    /**
     * Back to the default: every product known, nothing owned or queued, no response code set.
     */
    public static synchronized void reset() {
        catalogue = null;
        owned.clear();
        queued.clear();
        nextResponseCode = null;
    }

    static synchronized BillingResult answerConnection() {
        BillingResult set = takeSetResponse();
        return set != null ? set : result(BillingClient.BillingResponseCode.OK, "");
    }

    /**
     * Puts the details of every requested product the store knows into {@code out}.
     */
    static synchronized BillingResult answerProductDetails(List<QueryProductDetailsParams.Product> products,
            List<ProductDetails> out) {
        BillingResult set = takeSetResponse();
        if (set != null) {
            return set;
        }
        for (QueryProductDetailsParams.Product product : products) {
            String id = product.getProductId();
            if (catalogue == null || catalogue.contains(id)) {
                out.add(new ProductDetails(id));
            }
        }
        return result(BillingClient.BillingResponseCode.OK, "");
    }

    /**
     * Puts the owned purchases of this product type into {@code out}. Everything the store holds is
     * a one-time product, so other types own nothing.
     */
    static synchronized BillingResult answerOwnedPurchases(String productType, List<Purchase> out) {
        BillingResult set = takeSetResponse();
        if (set != null) {
            return set;
        }
        if (BillingClient.ProductType.INAPP.equals(productType)) {
            out.addAll(owned);
        }
        return result(BillingClient.BillingResponseCode.OK, "");
    }

    /**
     * Ends a billing flow for this product, putting the purchases it brought into {@code out}.
     */
    static synchronized BillingResult answerFlow(String productId, List<Purchase> out) {
        BillingResult set = takeSetResponse();
        if (set != null) {
            return set;
        }
        if (isOwned(productId)) {
            return result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                    "The user already owns " + productId + ".");
        }
        if (queued.isEmpty()) {
            return result(BillingClient.BillingResponseCode.USER_CANCELED, "The user left the flow unpaid.");
        }
        // The queued purchases are handed over whatever product the flow was for, unlike the real
        // store, which sells only the product asked for.
        out.addAll(queued);
        owned.addAll(queued);
        queued.clear();
        return result(BillingClient.BillingResponseCode.OK, "");
    }

    static synchronized BillingResult answerConsume(String purchaseToken) {
        BillingResult set = takeSetResponse();
        if (set != null) {
            return set;
        }
        boolean found = false;
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                found = true;
            }
        }
        return found ? result(BillingClient.BillingResponseCode.OK, "") : notOwned(purchaseToken);
    }

    static synchronized BillingResult answerAcknowledge(String purchaseToken) {
        BillingResult set = takeSetResponse();
        if (set != null) {
            return set;
        }
        boolean found = false;
        for (ListIterator<Purchase> it = owned.listIterator(); it.hasNext(); ) {
            Purchase purchase = it.next();
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                it.set(acknowledged(purchase));
                found = true;
            }
        }
        return found ? result(BillingClient.BillingResponseCode.OK, "") : notOwned(purchaseToken);
    }

    static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static boolean isOwned(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    private static BillingResult takeSetResponse() {
        if (nextResponseCode == null) {
            return null;
        }
        int code = nextResponseCode;
        nextResponseCode = null;
        return result(code, "Response code " + code + " set by the test.");
    }

    private static BillingResult notOwned(String purchaseToken) {
        return result(BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
                "No owned purchase has the token " + purchaseToken + ".");
    }

    /**
     * The same purchase with "acknowledged" set in its JSON. The signature stays the one the
     * purchase came with, since the stand-in holds no key to sign with.
     */
    private static Purchase acknowledged(Purchase purchase) {
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            return new Purchase(json.toString(), purchase.getSignature());
        } catch (JSONException e) {
            // The JSON was parsed once already, when the purchase was made.
            throw new IllegalStateException(e);
        }
    }
}
