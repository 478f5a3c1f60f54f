/*
 * Part of the stand-in for the Google Mobile Ads SDK: no registry here serves that SDK and no ad
 * network is reachable. Not an SDK class: the shared core of the stand-in InterstitialAd and
 * RewardedAd. Keeps the ad's unit id, its ResponseInfo once served, its listeners and whether it
 * has been shown.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private final String adUnitId;
    private ResponseInfo responseInfo;
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback contentCallback;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Asks the stand-in ad server for the ad's unit; the answer reaches the callback posted. */
    protected static <T extends FullScreenAd> void requestAd(Context context, T ad,
            AdRequest request, AdLoadCallback<T> callback) {
        if (context == null || request == null || callback == null) {
            throw new NullPointerException("Context, AdRequest and callback must not be null.");
        }
        final FullScreenAd base = ad;
        final LoadAdError refusal = MobileAds.refuseLoad(base.adUnitId);
        final ResponseInfo info = refusal == null ? MobileAds.serve() : null;
        MobileAds.post(() -> {
            if (refusal != null) {
                callback.onAdFailedToLoad(refusal);
            } else {
                base.responseInfo = info;
                callback.onAdLoaded(ad);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    /**
     * Starts AdActivity on the activity, then reports, each posted: shown and the impression
     * (with its paid event), the reward when a reward listener is given, and dismissed. An ad
     * shows once; a second show, or one the ad server refuses, only reports failed-to-show.
     */
    protected final void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final AdError refusal = shown
                ? new AdError(FullScreenContentCallback.ERROR_CODE_AD_REUSED,
                        "The ad has already been shown.", MobileAds.ERROR_DOMAIN)
                : MobileAds.refuseShow();
        if (refusal != null) {
            MobileAds.post(() -> {
                if (contentCallback != null) {
                    contentCallback.onAdFailedToShowFullScreenContent(refusal);
                }
            });
            return;
        }
        shown = true;
        activity.startActivity(new Intent(activity, AdActivity.class));
        MobileAds.post(this::reportShown);
        if (rewardListener != null) {
            final RewardItem reward = MobileAds.reward();
            MobileAds.post(() -> rewardListener.onUserEarnedReward(reward));
        }
        // Dismissal is posted right after the show, so it arrives while AdActivity may still be on
        // screen; with the SDK it comes only once the user closes the ad.
        MobileAds.post(() -> {
            if (contentCallback != null) {
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }

    private void reportShown() {
        if (contentCallback != null) {
            contentCallback.onAdShowedFullScreenContent();
            contentCallback.onAdImpression();
        }
        AdValue value = MobileAds.paidPerImpression();
        if (value != null && paidListener != null) {
            paidListener.onPaidEvent(value);
        }
    }
}
