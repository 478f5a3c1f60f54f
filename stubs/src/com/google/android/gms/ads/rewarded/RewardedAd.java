/*
 * Stand-in for the Google Mobile Ads SDK class of the same name: no registry here serves that
 * SDK and no ad network is reachable. Keeps, through FullScreenAd, its unit id, ResponseInfo,
 * listeners and whether it has been shown.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Lacks the SDK's getRewardItem and setServerSideVerificationOptions.
 */
public final class RewardedAd extends FullScreenAd {
    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        requestAd(context, new RewardedAd(adUnitId), request, callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (rewardListener == null) {
            throw new NullPointerException("OnUserEarnedRewardListener must not be null.");
        }
        present(activity, rewardListener);
    }
}
