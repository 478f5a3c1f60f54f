/*
 * Stand-in for the Mintegral SDK class of the same name: no registry here serves that SDK and no
 * ad network is reachable. Keeps the consent status given: 1 consent, 0 no consent, null until set.
 */
package com.mbridge.msdk;

import android.content.Context;

public final class MBridgeSDK {
    private volatile Integer consentStatus;

    /** Made once by MBridgeSDKFactory. */
    public MBridgeSDK() {
    }

    public void setConsentStatus(Context context, int status) {
        if (status != 0 && status != 1) {
            throw new IllegalArgumentException("Consent status must be 0 or 1: " + status);
        }
        consentStatus = status;
    }

    /** Test read. */
    public Integer getConsentStatus() {
        return consentStatus;
    }
}
