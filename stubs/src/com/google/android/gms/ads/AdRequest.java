/*
 * Stand-in for the Google Mobile Ads SDK class of the same name: no registry here serves that
 * SDK and no ad network is reachable. A request carries no targeting here, so it keeps no state;
 * the error codes are the ones the stand-in's ad server answers with.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
