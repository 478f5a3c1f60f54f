/*
 * Part of the stand-in for the Google User Messaging Platform: no registry here serves that SDK
 * and no consent server is reachable. Not an SDK class: the ConsentInformation that
 * UserMessagingPlatform hands out. Keeps the privacy options requirement status, UNKNOWN until
 * an update succeeds.
 */
package com.google.android.ump;

import android.app.Activity;

final class ConsentInformationStandIn implements ConsentInformation {
    private volatile PrivacyOptionsRequirementStatus privacyOptionsStatus =
            PrivacyOptionsRequirementStatus.UNKNOWN;

    /** Asks the stand-in consent server; the answer is delivered posted. */
    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        if (activity == null || params == null) {
            throw new NullPointerException("Activity and parameters must not be null.");
        }
        // Params are only null-checked; the under-age tag, which the SDK acts on, changes nothing
        // here.
        final FormError refusal = UserMessagingPlatform.refuseUpdate();
        final PrivacyOptionsRequirementStatus answer = UserMessagingPlatform.privacyOptionsAnswer();
        UserMessagingPlatform.post(() -> {
            if (refusal != null) {
                if (onFailure != null) {
                    onFailure.onConsentInfoUpdateFailure(refusal);
                }
                return;
            }
            privacyOptionsStatus = answer;
            if (onSuccess != null) {
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    @Override
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsStatus;
    }

    void reset() {
        privacyOptionsStatus = PrivacyOptionsRequirementStatus.UNKNOWN;
    }
}
