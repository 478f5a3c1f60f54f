/*
 * Stand-in for the Google User Messaging Platform interface of the same name: no registry here
 * serves that SDK and no consent server is reachable. Only its dismissal listener is used; keeps
 * no state.
 */
package com.google.android.ump;

/**
 * Lacks the SDK's show(Activity, listener) method.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
