/*
 * Stand-in for the Google Mobile Ads SDK class of the same name: no registry here serves that
 * SDK and no ad network is reachable. Keeps which mediation adapter served the ad; only the
 * stand-in's ad server (MobileAds) makes one.
 */
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String mediationAdapterClassName;

    ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    @Override
    public String toString() {
        // Prints only the adapter name, where the SDK's toString gives the response as JSON.
        return "ResponseInfo{adapter=" + mediationAdapterClassName + "}";
    }
}
