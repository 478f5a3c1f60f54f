/*
 * Stand-in for the Google Mobile Ads SDK class of the same name: no registry here serves that
 * SDK and no ad network is reachable. Keeps, through FullScreenAd, its unit id, ResponseInfo,
 * listeners and whether it has been shown.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public final class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        requestAd(context, new InterstitialAd(adUnitId), request, callback);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
