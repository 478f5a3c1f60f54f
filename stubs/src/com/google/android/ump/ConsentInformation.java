/*
 * Stand-in for the Google User Messaging Platform interface of the same name: no registry here
 * serves that SDK and no consent server is reachable. The interface keeps no state; the one
 * instance UserMessagingPlatform hands out keeps the privacy options requirement status.
 */
package com.google.android.ump;

import android.app.Activity;

/**
 * Holds only two of the SDK's methods; canRequestAds, getConsentStatus and reset are absent here.
 */
public interface ConsentInformation {
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure);

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    enum PrivacyOptionsRequirementStatus {
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED
    }
}
