/*
 * Stand-in for the Google Mobile Ads SDK interface of the same name: no registry here serves
 * that SDK and no ad network is reachable. Told when MobileAds.initialize completes; keeps no
 * state.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
