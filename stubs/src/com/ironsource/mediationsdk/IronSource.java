/*
 * Stand-in for the IronSource mediation SDK class of the same name: no registry here serves that
 * SDK and no ad network is reachable. Keeps the consent value given (null until set) and whether
 * the host activity is resumed, per the last onResume/onPause.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
    private static volatile Boolean consent;
    private static volatile boolean resumed;

    private IronSource() {
    }

    public static void setConsent(boolean hasConsent) {
        consent = hasConsent;
    }

    /**
     * Only the resumed flag is recorded and the activity is ignored, unlike the SDK, which tracks
     * the activity for its ads.
     */
    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    // Test reads and reset.

    public static Boolean getConsent() {
        return consent;
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static void resetTestState() {
        consent = null;
        resumed = false;
    }
}
