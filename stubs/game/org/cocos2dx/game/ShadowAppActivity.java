/*
 * The C++ game's side of the native callbacks of
 * org.cocos2dx.cpp.AppActivity, for Robolectric: each call goes to the
 * recorder NativeGame instead of the game's native library.
 */
package org.cocos2dx.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric runs these static methods in place of AppActivity's callbacks of the same name and
 * parameters; none returns anything or touches the activity, and each only appends its name and
 * arguments to NativeGame's shared list.
 */
@Implements(org.cocos2dx.cpp.AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    @Implementation
    protected static void callbackInitialized() {
        NativeGame.record("callbackInitialized");
    }

    @Implementation
    protected static void callbackInitializationFailed() {
        NativeGame.record("callbackInitializationFailed");
    }

    @Implementation
    protected static void callbackInitializedCMP() {
        NativeGame.record("callbackInitializedCMP");
    }

    @Implementation
    protected static void callbackInitializedFailedCMP() {
        NativeGame.record("callbackInitializedFailedCMP");
    }

    @Implementation
    protected static void callbackAdPaidBanner(int paid) {
        // The int is stored boxed as the Call's only argument, so a test reads it as an Integer
        // from args.get(0).
        NativeGame.record("callbackAdPaidBanner", paid);
    }

    @Implementation
    protected static void callbackInterstitialLoaded() {
        NativeGame.record("callbackInterstitialLoaded");
    }

    @Implementation
    protected static void callbackInterstitialFailedToLoad() {
        NativeGame.record("callbackInterstitialFailedToLoad");
    }

    @Implementation
    protected static void callbackInterstitialDismissed() {
        NativeGame.record("callbackInterstitialDismissed");
    }

    @Implementation
    protected static void callbackInterstitialFailedToShow() {
        NativeGame.record("callbackInterstitialFailedToShow");
    }

    @Implementation
    protected static void callbackInterstitialShown() {
        NativeGame.record("callbackInterstitialShown");
    }

    @Implementation
    protected static void callbackAdPaidInterstitial(int paid) {
        NativeGame.record("callbackAdPaidInterstitial", paid);
    }

    @Implementation
    protected static void callbackAdPaidRewarded(int paid) {
        NativeGame.record("callbackAdPaidRewarded", paid);
    }

    @Implementation
    protected static void callbackRewardVideoLoaded() {
        NativeGame.record("callbackRewardVideoLoaded");
    }

    @Implementation
    protected static void callbackRewardVideoFailedToLoad() {
        NativeGame.record("callbackRewardVideoFailedToLoad");
    }

    @Implementation
    protected static void callbackRewardVideoLoading() {
        NativeGame.record("callbackRewardVideoLoading");
    }

    @Implementation
    protected static void callbackRewardVideoGranted() {
        NativeGame.record("callbackRewardVideoGranted");
    }

    @Implementation
    protected static void callbackRewardVideoFailedToShow() {
        NativeGame.record("callbackRewardVideoFailedToShow");
    }

    @Implementation
    protected static void callbackRewardVideoDismissed() {
        NativeGame.record("callbackRewardVideoDismissed");
    }

    @Implementation
    protected static void callbackRewardVideoShown() {
        NativeGame.record("callbackRewardVideoShown");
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
    protected static void callbackInAppsOnInitialized(boolean isSuccess) {
        // The flag is stored boxed, so a test reads it as a Boolean from args.get(0).
        NativeGame.record("callbackInAppsOnInitialized", isSuccess);
    }

    @Implementation
    protected static void callbackInAppsOnRefreshSuccess(String products) {
        NativeGame.record("callbackInAppsOnRefreshSuccess", products);
    }

    @Implementation
    protected static void callbackInAppsOnRefreshFailure(String reason) {
        NativeGame.record("callbackInAppsOnRefreshFailure", reason);
    }

    @Implementation
    protected static void callbackInAppsOnPurchaseHistoryRequestSuccess(String historyList) {
        NativeGame.record("callbackInAppsOnPurchaseHistoryRequestSuccess", historyList);
    }

    @Implementation
    protected static void callbackInAppsOnPurchaseSuccess(String product) {
        NativeGame.record("callbackInAppsOnPurchaseSuccess", product);
    }

    @Implementation
    protected static void callbackInAppsOnPurchaseFailure(String product, int responseCode, String debugMessage) {
        // Arguments keep their order, so in the recorded Call the product is args.get(0), the
        // response code args.get(1) and the message args.get(2); a null product or message is kept
        // as null.
        NativeGame.record("callbackInAppsOnPurchaseFailure", product, responseCode, debugMessage);
    }

    @Implementation
    protected static void callbackInAppsOnPurchaseCanceled(String product) {
        NativeGame.record("callbackInAppsOnPurchaseCanceled", product);
    }

    @Implementation
    protected static void callbackInAppsOnConsumeSuccess(String product) {
        NativeGame.record("callbackInAppsOnConsumeSuccess", product);
    }

    @Implementation
    protected static void callbackInAppsOnConsumeFailure(String product, int responseCode, String debugMessage) {
        NativeGame.record("callbackInAppsOnConsumeFailure", product, responseCode, debugMessage);
    }

    @Implementation
    protected static void callbackInAppsOnAcknowledgeSuccess(String product) {
        NativeGame.record("callbackInAppsOnAcknowledgeSuccess", product);
    }

    @Implementation
    protected static void callbackInAppsOnAcknowledgeFailure(String product, int responseCode, String debugMessage) {
        NativeGame.record("callbackInAppsOnAcknowledgeFailure", product, responseCode, debugMessage);
    }

    @Implementation
    protected static void callbackInAppsOnRestoreSuccess(String products) {
        NativeGame.record("callbackInAppsOnRestoreSuccess", products);
    }

    @Implementation
    protected static void callbackInAppsOnRestoreFailure(int responseCode, String debugMessage) {
        NativeGame.record("callbackInAppsOnRestoreFailure", responseCode, debugMessage);
    }
}
