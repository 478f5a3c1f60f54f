/*
 * Stand-in for the Google Mobile Ads SDK class of the same name: no registry here serves that
 * SDK and no ad network is reachable. The outcome of a full-screen ad request, empty by default;
 * keeps no state.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
