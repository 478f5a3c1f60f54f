/*
 * Stand-in for the Google User Messaging Platform class of the same name: no registry here
 * serves that SDK and no consent server is reachable. Plays the consent server and is the one
 * place for the test controls. Keeps the one ConsentInformation, whether consent info updates
 * or forms are made to fail, and whether privacy options are required.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final ConsentInformationStandIn CONSENT_INFORMATION =
            new ConsentInformationStandIn();

    private static volatile boolean updatesFail;
    private static volatile boolean formsFail;
    private static volatile boolean privacyOptionsRequired;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /**
     * No consent form is ever required here, so the flow completes with a null error, or with a
     * FormError while forms are made to fail.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener must not be null.");
        }
        // Unlike the SDK, nothing is ever displayed here. The listener is only called, posted to
        // the main looper, with null or the FormError chosen at call time.
        final FormError refusal = formsFail
                ? new FormError(FormError.ErrorCode.INTERNAL_ERROR, "The consent form failed.")
                : null;
        post(() -> listener.onConsentFormDismissed(refusal));
    }

    /** Shows the form only when the last successful update made privacy options REQUIRED. */
    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener must not be null.");
        }
        final FormError refusal;
        // Even when the status is REQUIRED, no form is drawn here, unlike the SDK. Only the
        // listener runs, posted to the main looper, with null.
        if (CONSENT_INFORMATION.getPrivacyOptionsRequirementStatus()
                != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            refusal = new FormError(FormError.ErrorCode.INVALID_OPERATION,
                    "Privacy options form is not required.");
        } else if (formsFail) {
            refusal = new FormError(FormError.ErrorCode.INTERNAL_ERROR,
                    "The privacy options form failed to load.");
        } else {
            refusal = null;
        }
        post(() -> listener.onConsentFormDismissed(refusal));
    }

    // Test controls and reads.

    /** While true, consent info updates fail with a FormError. */
    public static void setTestUpdateFailure(boolean fail) {
        updatesFail = fail;
    }

    /** While true, the consent form and privacy options form fail with a FormError. */
    public static void setTestFormFailure(boolean fail) {
        formsFail = fail;
    }

    /** Whether successful updates from now on make privacy options REQUIRED (else NOT_REQUIRED). */
    public static void setTestPrivacyOptionsRequired(boolean required) {
        privacyOptionsRequired = required;
    }

    public static void resetTestState() {
        updatesFail = false;
        formsFail = false;
        privacyOptionsRequired = false;
        CONSENT_INFORMATION.reset();
    }

    // The stand-in consent server, used by ConsentInformationStandIn.

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static FormError refuseUpdate() {
        return updatesFail
                ? new FormError(FormError.ErrorCode.INTERNET_ERROR, "Consent info update failed.")
                : null;
    }

    static ConsentInformation.PrivacyOptionsRequirementStatus privacyOptionsAnswer() {
        return privacyOptionsRequired
                ? ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                : ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
