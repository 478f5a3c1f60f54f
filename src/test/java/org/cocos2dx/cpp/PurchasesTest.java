/*
 * Tests for AppActivity's in-app billing entry points: init, purchase, consume, inaapsAcknowledge,
 * refresh, restore, purchase history and term. Each test scripts PlayStoreStandIn beforehand with
 * a catalogue, owned purchases, queued flow purchases and a response code for the next store call.
 * Every entry point is expected to answer with exactly one callback, which only() enforces.
 * Product data arrives as a JSON string in the first argument, and failure callbacks carry the
 * billing response code second from last. openAndInit connects first and drops the init callback,
 * so only the later calls are counted.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.cocos2dx.game.GameHost;
import org.cocos2dx.game.NativeGame;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /** What the game passes to inappsInit in place of its licence key: no key, so nothing verifies. */
    private static final String LICENCE = "placeholder-licence-key";
    /** BillingResponseCode.BILLING_UNAVAILABLE, which the stand-in does not list. */
    private static final int BILLING_UNAVAILABLE = 3;
    private static final String ITEM = "item_a";
    private static final String TOKEN = "token-a-1";

    /**
     * Builds the purchase from store-style JSON. The orderId is derived from the token, for
     * example "GPA.0000-token-a-1". purchaseState 0 is the value assertIsThePurchase compares with
     * PurchaseState.PURCHASED.
     */
    private static Purchase purchase(String productId, String token, boolean acknowledged) throws Exception {
        JSONObject json = new JSONObject().put("productId", productId).put("purchaseToken", token)
                .put("orderId", "GPA.0000-" + token).put("purchaseTime", 1700000000000L)
                .put("purchaseState", 0).put("acknowledged", acknowledged);
        return new Purchase(json.toString(), "placeholder-signature");
    }

    /**
     * Clearing after settle keeps the init callback out of the count that only() makes next.
     */
    private static void openAndInit() {
        GameHost.open(AppActivity.class);
        AppActivity.inappsInit(LICENCE);
        GameHost.settle();
        NativeGame.clear();
    }

    /** Runs the entry point and returns the one callback it gave. */
    private static NativeGame.Call only(Runnable entryPoint) {
        NativeGame.clear();
        entryPoint.run();
        GameHost.settle();
        List<NativeGame.Call> calls = NativeGame.calls();
        // The message is the list of calls, so an unexpected extra or missing callback shows what
        // did arrive.
        assertEquals(calls.toString(), 1, calls.size());
        return calls.get(0);
    }

    /**
     * The entry point runs at once on this (the main) thread and queries the owned purchases, so a
     * code set right after it reaches the store call that follows the query.
     */
    private static NativeGame.Call onlyWithTheStoreFailingAfterTheQuery(Runnable entryPoint, int code) {
        // The code is set inside the runnable, after the entry point returns but before settle
        // runs the store calls that follow the query.
        return only(() -> {
            entryPoint.run();
            PlayStoreStandIn.setNextResponseCode(code);
        });
    }

    private static JSONObject json(NativeGame.Call call) throws Exception {
        // The purchase or product data is always read from the first argument.
        return new JSONObject((String) call.args.get(0));
    }

    private static void assertCall(String name, int code, NativeGame.Call call) {
        assertEquals(call.toString(), name, call.name);
        // The code is read second from last, so the check does not depend on how many arguments
        // come before it.
        assertEquals(call.toString(), code, call.args.get(call.args.size() - 2));
    }

    private static void assertIsThePurchase(JSONObject product, boolean acknowledged) throws Exception {
        assertEquals(ITEM, product.getString("productId"));
        assertEquals(TOKEN, product.getString("purchaseToken"));
        assertEquals("GPA.0000-" + TOKEN, product.getString("orderId"));
        assertEquals(1700000000000L, product.getLong("purchaseTime"));
        assertEquals(Purchase.PurchaseState.PURCHASED, product.getInt("purchaseState"));
        assertEquals(acknowledged, product.getBoolean("acknowledged"));
    }

    @Test
    public void inappsInitConnectsToTheStore() {
        GameHost.open(AppActivity.class);
        assertFalse(AppActivity.inappsIsInitialized());
        NativeGame.Call call = only(() -> AppActivity.inappsInit(LICENCE));
        assertEquals("callbackInAppsOnInitialized", call.name);
        assertEquals(true, call.args.get(0));
        assertTrue(AppActivity.inappsIsInitialized());
    }

    @Test
    public void aFailedSetupReportsFalseARetryConnectsAndTermEndsTheConnection() {
        GameHost.open(AppActivity.class);
        // The response code affects only the next store call: the retry below connects without
        // resetting it.
        PlayStoreStandIn.setNextResponseCode(BILLING_UNAVAILABLE);
        assertEquals(false, only(() -> AppActivity.inappsInit(LICENCE)).args.get(0));
        assertFalse(AppActivity.inappsIsInitialized());

        assertEquals(true, only(() -> AppActivity.inappsInit(LICENCE)).args.get(0));
        assertTrue(AppActivity.inappsIsInitialized());

        // After term, purchase and restore fail at once with SERVICE_DISCONNECTED instead of
        // reaching the store.
        AppActivity.inappsTerm();
        GameHost.settle();
        assertFalse(AppActivity.inappsIsInitialized());
        assertCall("callbackInAppsOnPurchaseFailure", BillingResponseCode.SERVICE_DISCONNECTED,
                only(() -> AppActivity.inappsPurchase(ITEM)));
        assertCall("callbackInAppsOnRestoreFailure", BillingResponseCode.SERVICE_DISCONNECTED,
                only(AppActivity::inappsRestore));
    }

    @Test
    public void aPurchaseTheUserLeavesEndsCanceledWithTheProduct() throws Exception {
        openAndInit();
        // No flow purchase is queued, so the flow ends as cancelled, and the JSON carries nothing
        // but the product id.
        NativeGame.Call call = only(() -> AppActivity.inappsPurchase(ITEM));
        assertEquals("callbackInAppsOnPurchaseCanceled", call.name);
        assertEquals("{\"productId\":\"" + ITEM + "\"}", json(call).toString());
    }

    @Test
    public void aPaidPurchaseIsRefusedByTheSignatureCheck() throws Exception {
        openAndInit();
        // The queued purchase comes back from the flow unacknowledged; the failure reports ERROR
        // and includes its full JSON.
        PlayStoreStandIn.queueFlowPurchase(purchase(ITEM, TOKEN, false));
        NativeGame.Call call = only(() -> AppActivity.inappsPurchase(ITEM));
        assertCall("callbackInAppsOnPurchaseFailure", BillingResponseCode.ERROR, call);
        assertIsThePurchase(json(call), false);
    }

    @Test
    public void purchaseFailuresCarryTheStoresResponseCode() throws Exception {
        openAndInit();
        PlayStoreStandIn.setNextResponseCode(BillingResponseCode.ERROR);
        NativeGame.Call call = only(() -> AppActivity.inappsPurchase(ITEM));
        assertCall("callbackInAppsOnPurchaseFailure", BillingResponseCode.ERROR, call);
        assertEquals(ITEM, json(call).getString("productId"));

        // A catalogue that lacks ITEM turns the purchase into ITEM_UNAVAILABLE.
        PlayStoreStandIn.setCatalogue("item_b");
        assertCall("callbackInAppsOnPurchaseFailure", BillingResponseCode.ITEM_UNAVAILABLE,
                only(() -> AppActivity.inappsPurchase(ITEM)));

        PlayStoreStandIn.setCatalogue(ITEM);
        // ITEM is back in the catalogue but already owned, so the store refuses it with
        // ITEM_ALREADY_OWNED.
        PlayStoreStandIn.addOwnedPurchase(purchase(ITEM, TOKEN, true));
        call = only(() -> AppActivity.inappsPurchase(ITEM));
        assertCall("callbackInAppsOnPurchaseFailure", BillingResponseCode.ITEM_ALREADY_OWNED, call);
        assertEquals(ITEM, json(call).getString("productId"));
    }

    @Test
    public void consumeOfTheOwnedPurchaseReportsItsJson() throws Exception {
        openAndInit();
        PlayStoreStandIn.addOwnedPurchase(purchase(ITEM, TOKEN, true));
        NativeGame.Call call = only(() -> AppActivity.inappsConsume(ITEM));
        assertEquals("callbackInAppsOnConsumeSuccess", call.name);
        assertIsThePurchase(json(call), true);
    }

    @Test
    public void acknowledgeOfTheOwnedPurchaseReportsItAcknowledged() throws Exception {
        openAndInit();
        // The purchase is owned unacknowledged, and the success JSON reports it as acknowledged.
        PlayStoreStandIn.addOwnedPurchase(purchase(ITEM, TOKEN, false));
        NativeGame.Call call = only(() -> AppActivity.inaapsAcknowledge(ITEM));
        assertEquals("callbackInAppsOnAcknowledgeSuccess", call.name);
        assertIsThePurchase(json(call), true);
    }

    @Test
    public void consumeAndAcknowledgeFindThePurchaseByTokenAndReportMissingOrFailing() throws Exception {
        openAndInit();
        // With nothing owned, both calls fail with ITEM_NOT_OWNED rather than ERROR.
        assertCall("callbackInAppsOnConsumeFailure", BillingResponseCode.ITEM_NOT_OWNED,
                only(() -> AppActivity.inappsConsume(ITEM)));
        assertCall("callbackInAppsOnAcknowledgeFailure", BillingResponseCode.ITEM_NOT_OWNED,
                only(() -> AppActivity.inaapsAcknowledge(ITEM)));

        PlayStoreStandIn.addOwnedPurchase(purchase(ITEM, TOKEN, false));
        // The store fails the owned-purchases query.
        PlayStoreStandIn.setNextResponseCode(BillingResponseCode.ERROR);
        assertCall("callbackInAppsOnConsumeFailure", BillingResponseCode.ERROR,
                only(() -> AppActivity.inappsConsume(ITEM)));
        // Each is found by its token; the store then fails the acknowledge or consume itself.
        NativeGame.Call call = onlyWithTheStoreFailingAfterTheQuery(
                () -> AppActivity.inaapsAcknowledge(TOKEN), BillingResponseCode.DEVELOPER_ERROR);
        assertCall("callbackInAppsOnAcknowledgeFailure", BillingResponseCode.DEVELOPER_ERROR, call);
        assertIsThePurchase(json(call), false);
        call = onlyWithTheStoreFailingAfterTheQuery(() -> AppActivity.inappsConsume(TOKEN), BillingResponseCode.ERROR);
        assertCall("callbackInAppsOnConsumeFailure", BillingResponseCode.ERROR, call);
        // The acknowledge above failed, so consume's failure JSON still shows the purchase
        // unacknowledged.
        assertIsThePurchase(json(call), false);

        // Acknowledged by its token, it is reported under its product id.
        NativeGame.Call acknowledged = only(() -> AppActivity.inaapsAcknowledge(TOKEN));
        assertEquals("callbackInAppsOnAcknowledgeSuccess", acknowledged.name);
        assertIsThePurchase(json(acknowledged), true);
    }

    @Test
    public void refreshRestoreAndHistoryListTheOwnedPurchaseAndHistoryDropsItOnceConsumed() throws Exception {
        openAndInit();
        PlayStoreStandIn.addOwnedPurchase(purchase(ITEM, TOKEN, true));
        Runnable[] entryPoints = {AppActivity::inappsRefresh, AppActivity::inappsRestore,
                AppActivity::inappsGetPurchaseHistory};
        String[] names = {"callbackInAppsOnRefreshSuccess", "callbackInAppsOnRestoreSuccess",
                "callbackInAppsOnPurchaseHistoryRequestSuccess"};
        // All three listings return the same one-element array holding the acknowledged purchase.
        for (int i = 0; i < entryPoints.length; i++) {
            NativeGame.Call call = only(entryPoints[i]);
            assertEquals(names[i], call.name);
            JSONArray products = new JSONArray((String) call.args.get(0));
            assertEquals(call.toString(), 1, products.length());
            assertIsThePurchase(products.getJSONObject(0), true);
        }

        // Consuming removes the owned purchase, and history then returns the literal "[]".
        only(() -> AppActivity.inappsConsume(ITEM));
        NativeGame.Call history = only(AppActivity::inappsGetPurchaseHistory);
        assertEquals("callbackInAppsOnPurchaseHistoryRequestSuccess", history.name);
        assertEquals("[]", history.args.get(0));

        // The code is set before each call because it covers only one store call; the refresh
        // failure is checked by name alone.
        PlayStoreStandIn.setNextResponseCode(BillingResponseCode.ERROR);
        assertEquals("callbackInAppsOnRefreshFailure", only(AppActivity::inappsRefresh).name);
        PlayStoreStandIn.setNextResponseCode(BillingResponseCode.ERROR);
        assertCall("callbackInAppsOnRestoreFailure", BillingResponseCode.ERROR, only(AppActivity::inappsRestore));
    }
}
