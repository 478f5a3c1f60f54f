/*
 * The C++ game's side of the native callbacks of
 * dev.norvanex.app.AppActivity, for Robolectric: each call goes to the
 * recorder NativeGame instead of the game's native library.
 */
package org.cocos2dx.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Records under the same callback names as ShadowAppActivity, so if both activities call back in
 * one session, names() and last() cannot tell which one sent a call.
 */
@Implements(dev.norvanex.app.AppActivity.class)
public class ShadowNorvanexAppActivity extends ShadowActivity {
    @Implementation
    protected static void remoteConfigCallbackInitializationFailed() {
        NativeGame.record("remoteConfigCallbackInitializationFailed");
    }

    @Implementation
    protected static void remoteConfigCallbackInitialized() {
        NativeGame.record("remoteConfigCallbackInitialized");
    }

    @Implementation
    protected static void remoteConfigCallbackFetchFailed() {
        NativeGame.record("remoteConfigCallbackFetchFailed");
    }

    @Implementation
    protected static void remoteConfigCallbackFetched() {
        NativeGame.record("remoteConfigCallbackFetched");
    }

    @Implementation
    protected static void remoteConfigCallbackActivateFailed() {
        NativeGame.record("remoteConfigCallbackActivateFailed");
    }

    @Implementation
    protected static void remoteConfigCallbackActivated() {
        NativeGame.record("remoteConfigCallbackActivated");
    }

    @Implementation
    protected static void remoteConfigCallbackFetchedAndActivatedFailed() {
        NativeGame.record("remoteConfigCallbackFetchedAndActivatedFailed");
    }

    @Implementation
    protected static void remoteConfigCallbackFetchedAndActivatedUpdate() {
        NativeGame.record("remoteConfigCallbackFetchedAndActivatedUpdate");
    }

    @Implementation
    protected static void remoteConfigCallbackFetchedAndActivated() {
        NativeGame.record("remoteConfigCallbackFetchedAndActivated");
    }

    @Implementation
    protected static void callbackInAppsOnInitialized(boolean success) {
        NativeGame.record("callbackInAppsOnInitialized", success);
    }

    @Implementation
    protected static void callbackInAppsOnPurchaseSuccess(String product) {
        NativeGame.record("callbackInAppsOnPurchaseSuccess", product);
    }

    @Implementation
    protected static void callbackInAppsOnPurchaseCanceled(String product) {
        NativeGame.record("callbackInAppsOnPurchaseCanceled", product);
    }

    @Implementation
    protected static void callbackInAppsOnPurchaseFailure(String product, int responseCode, String message) {
        // The message is recorded third, after the product and the response code, so a test reads
        // the code as an Integer from args.get(1).
        NativeGame.record("callbackInAppsOnPurchaseFailure", product, responseCode, message);
    }

    @Implementation
    protected static void callbackInAppsOnRefreshSuccess(String products) {
        NativeGame.record("callbackInAppsOnRefreshSuccess", products);
    }

    @Implementation
    protected static void callbackInAppsOnRefreshFailure(String message) {
        NativeGame.record("callbackInAppsOnRefreshFailure", message);
    }

    @Implementation
    protected static void callbackInAppsOnRestoreSuccess(String products) {
        NativeGame.record("callbackInAppsOnRestoreSuccess", products);
    }

    @Implementation
    protected static void callbackInAppsOnRestoreFailure(int responseCode, String message) {
        NativeGame.record("callbackInAppsOnRestoreFailure", responseCode, message);
    }

    @Implementation
    protected static void callbackInAppsOnPurchaseHistoryRequestSuccess(String products) {
        NativeGame.record("callbackInAppsOnPurchaseHistoryRequestSuccess", products);
    }

    @Implementation
    protected static void callbackInAppsOnAcknowledgeSuccess(String product) {
        NativeGame.record("callbackInAppsOnAcknowledgeSuccess", product);
    }

    @Implementation
    protected static void callbackInAppsOnAcknowledgeFailure(String product, int responseCode, String message) {
        NativeGame.record("callbackInAppsOnAcknowledgeFailure", product, responseCode, message);
    }

    @Implementation
    protected static void callbackInAppsOnConsumeSuccess(String product) {
        NativeGame.record("callbackInAppsOnConsumeSuccess", product);
    }

    @Implementation
    protected static void callbackInAppsOnConsumeFailure(String product, int responseCode, String error) {
        NativeGame.record("callbackInAppsOnConsumeFailure", product, responseCode, error);
    }

    @Implementation
    protected static void callbackAdPaidBanner(int adValue) {
        // The int is recorded boxed as the Call's only argument, an Integer in args.get(0).
        NativeGame.record("callbackAdPaidBanner", adValue);
    }

    @Implementation
    protected static void callbackAdPaidInterstitial(int adValue) {
        NativeGame.record("callbackAdPaidInterstitial", adValue);
    }

    @Implementation
    protected static void callbackAdPaidRewarded(int adValue) {
        NativeGame.record("callbackAdPaidRewarded", adValue);
    }

    @Implementation
    protected static void callbackReviewFlowOk() {
        NativeGame.record("callbackReviewFlowOk");
    }

    @Implementation
    protected static void callbackReviewFlowFail() {
        NativeGame.record("callbackReviewFlowFail");
    }

    @Implementation
    protected static void callbackRewardVideoDismissed() {
        NativeGame.record("callbackRewardVideoDismissed");
    }

    @Implementation
    protected static void callbackRewardVideoFailedToLoad() {
        NativeGame.record("callbackRewardVideoFailedToLoad");
    }

    @Implementation
    protected static void callbackRewardVideoFailedToShow() {
        NativeGame.record("callbackRewardVideoFailedToShow");
    }

    @Implementation
    protected static void callbackRewardVideoGranted() {
        NativeGame.record("callbackRewardVideoGranted");
    }

    @Implementation
    protected static void callbackRewardVideoLoaded() {
        NativeGame.record("callbackRewardVideoLoaded");
    }

    @Implementation
    protected static void callbackRewardVideoShown() {
        NativeGame.record("callbackRewardVideoShown");
    }

    @Implementation
    protected static void callbackRewardVideoLoading() {
        NativeGame.record("callbackRewardVideoLoading");
    }

    @Implementation
    protected static void callbackInterstitialDismissed() {
        NativeGame.record("callbackInterstitialDismissed");
    }

    @Implementation
    protected static void callbackInterstitialFailedToLoad() {
        NativeGame.record("callbackInterstitialFailedToLoad");
    }

    @Implementation
    protected static void callbackInterstitialFailedToShow() {
        NativeGame.record("callbackInterstitialFailedToShow");
    }

    @Implementation
    protected static void callbackInterstitialLoaded() {
        NativeGame.record("callbackInterstitialLoaded");
    }

    @Implementation
    protected static void callbackInterstitialShown() {
        NativeGame.record("callbackInterstitialShown");
    }

    @Implementation
    protected static void callbackInitializationFailed() {
        NativeGame.record("callbackInitializationFailed");
    }

    @Implementation
    protected static void callbackInitialized() {
        NativeGame.record("callbackInitialized");
    }

    @Implementation
    protected static void callbackInitializedCMP() {
        NativeGame.record("callbackInitializedCMP");
    }

    @Implementation
    protected static void callbackInitializedFailedCMP() {
        NativeGame.record("callbackInitializedFailedCMP");
    }
}
