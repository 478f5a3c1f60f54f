/*
 * Stand-in for the Google Mobile Ads SDK view of the same name: no registry here serves that SDK
 * and no ad network is reachable. A real view, sized to its AdSize. Keeps its size, unit id,
 * listeners, the ResponseInfo of the ad it holds, whether that ad still owes its impression, and
 * whether the view is paused or destroyed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean impressionPending;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        if (adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        adSize = size;
        requestLayout();
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String unitId) {
        if (adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        adUnitId = unitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** The served ad's info; null until an ad has been delivered. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Asks the stand-in ad server for an ad; the answer is delivered posted. A delivered ad
     * makes its one impression then if the view is VISIBLE, otherwise once it is made VISIBLE.
     */
    public void loadAd(AdRequest request) {
        if (request == null) {
            throw new NullPointerException("AdRequest must not be null.");
        }
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException(
                    "The ad size and ad unit ID must be set before loadAd is called.");
        }
        if (destroyed) {
            return;
        }
        final LoadAdError refusal = MobileAds.refuseLoad(adUnitId);
        final ResponseInfo served = refusal == null ? MobileAds.serve() : null;
        mainHandler.post(() -> {
            if (refusal != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(refusal);
                }
                return;
            }
            responseInfo = served;
            impressionPending = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            if (getVisibility() == VISIBLE) {
                recordImpression();
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && impressionPending && !destroyed) {
            mainHandler.post(() -> {
                if (getVisibility() == VISIBLE) {
                    recordImpression();
                }
            });
        }
    }

    private void recordImpression() {
        if (!impressionPending || destroyed) {
            return;
        }
        impressionPending = false;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        AdValue value = MobileAds.paidPerImpression();
        if (value != null && paidListener != null) {
            paidListener.onPaidEvent(value);
        }
    }

    /**
     * This stub only sets the flag that isPaused reads and nothing else looks at it, whereas the
     * SDK's pause stops the view's ad activity until resume is called.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Drops the listeners and any answer not yet delivered; later loads are ignored. */
    public void destroy() {
        destroyed = true;
        impressionPending = false;
        mainHandler.removeCallbacksAndMessages(null);
        adListener = null;
        paidListener = null;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = resolveSize(adSize.getWidthInPixels(getContext()), widthMeasureSpec);
        int height = resolveSize(adSize.getHeightInPixels(getContext()), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
