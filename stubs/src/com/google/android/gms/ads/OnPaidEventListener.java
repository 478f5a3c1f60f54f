/*
 * Stand-in for the Google Mobile Ads SDK interface of the same name: no registry here serves
 * that SDK and no ad network is reachable. Told what each impression earned; keeps no state.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
