/*
 * Stand-in for the Google Mobile Ads SDK class of the same name: no registry here serves that
 * SDK and no ad network is reachable. Keeps a banner's width and height in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);

    private static final int MIN_ADAPTIVE_HEIGHT = 50;
    private static final int MAX_ADAPTIVE_HEIGHT = 90;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Invalid ad size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
    }

    /**
     * A banner as wide as asked. Its height keeps the 320x50 banner's proportions, but stays
     * between 50 dp and the lesser of 90 dp and 15% of the screen height in the current
     * orientation (50 dp wins on very short screens).
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context,
            int width) {
        if (width <= 0) {
            throw new IllegalArgumentException("Adaptive banner width must be positive: " + width);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeight = Math.round(metrics.heightPixels / metrics.density);
        int cap = Math.min(MAX_ADAPTIVE_HEIGHT, screenHeight * 15 / 100);
        int height = Math.min(Math.round(width * 50f / 320f), cap);
        return new AdSize(width, Math.max(MIN_ADAPTIVE_HEIGHT, height));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize
                && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
