/*
 * Stand-in for the Google Mobile Ads SDK class of the same name: no registry here serves that
 * SDK and no ad network is reachable. Besides initialize, it plays the ad server that answers
 * every banner and full-screen request, and it is the one place for the test controls.
 * Keeps: whether an initialization completed; whether ad requests and shows are made to fail;
 * the AdValue paid per impression (none by default, so no paid events); the mediation adapter
 * that serves the ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static final String DEFAULT_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
    private static final String REWARD_TYPE = "reward";
    private static final int REWARD_AMOUNT = 1;

    private static volatile boolean initialized;
    private static volatile boolean loadsFail;
    private static volatile boolean showsFail;
    private static volatile AdValue paidValue;
    private static volatile String adapterClassName = DEFAULT_ADAPTER;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }

    // Test controls and reads.

    /** While true, every ad request is answered with a no-fill LoadAdError. */
    public static void setTestLoadFailure(boolean fail) {
        loadsFail = fail;
    }

    /** While true, every full-screen show fails with an internal-error AdError. */
    public static void setTestShowFailure(boolean fail) {
        showsFail = fail;
    }

    /** What each impression pays from now on; null means impressions pay nothing. */
    public static void setTestAdValue(AdValue value) {
        paidValue = value;
    }

    /** The mediation adapter named in the ResponseInfo of ads served from now on. */
    public static void setTestMediationAdapter(String mediationAdapterClassName) {
        adapterClassName = mediationAdapterClassName;
    }

    /** True once an initialize call has delivered its completion. */
    public static boolean isInitialized() {
        return initialized;
    }

    public static void resetTestState() {
        initialized = false;
        loadsFail = false;
        showsFail = false;
        paidValue = null;
        adapterClassName = DEFAULT_ADAPTER;
    }

    // The stand-in ad server, used by the ad classes.

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Answers a request for the unit: null when an ad is served, otherwise why not. */
    static LoadAdError refuseLoad(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID.",
                    ERROR_DOMAIN, null, null);
        }
        if (loadsFail) {
            return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", ERROR_DOMAIN, null,
                    null);
        }
        return null;
    }

    static ResponseInfo serve() {
        return new ResponseInfo(adapterClassName);
    }

    /** Answers a show: null when the ad may be shown, otherwise why not. */
    static AdError refuseShow() {
        if (showsFail) {
            return new AdError(FullScreenContentCallback.ERROR_CODE_INTERNAL_ERROR,
                    "The ad failed to show.", ERROR_DOMAIN);
        }
        return null;
    }

    static AdValue paidPerImpression() {
        return paidValue;
    }

    static RewardItem reward() {
        // Every reward in this stub has the same fixed type and amount, whereas with the SDK they
        // are the reward set up for the ad unit.
        return new RewardItem() {
            @Override
            public String getType() {
                return REWARD_TYPE;
            }

            @Override
            public int getAmount() {
                return REWARD_AMOUNT;
            }
        };
    }
}
