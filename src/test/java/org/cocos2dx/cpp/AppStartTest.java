/*
 * Robolectric checks of what app start-up and the first AppActivity set up. Tracking is not
 * auto-started, Firebase and WorkManager are ready, and the screen stays on. The banner is hidden,
 * bottom-centred and placed over the engine's frame. The banner's size and height are chosen from
 * the screen width each time a screen is opened.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.work.WorkManager;

import co.ab180.airbridge.Airbridge;

import com.google.android.gms.ads.AdSize;

import org.cocos2dx.game.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndTheLauncherScreenOpensWithTheBannerHiddenAtTheBottom() {
        // Checked before any activity opens: auto-start is disabled in the config and tracking has
        // not begun.
        assertFalse(Airbridge.getConfig().isAutoStartTrackingEnabled());
        assertFalse(Airbridge.isTrackingStarted());

        AppActivity activity = GameHost.open(AppActivity.class).get();

        assertTrue(activity.isFirebaseInitialized());
        assertTrue(WorkManager.isInitialized());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View banner = activity.mAdmobBannerView;
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(AppActivity.isBannerAdShown());
        // The rules array is indexed by layout verb; TRUE marks a rule as set.
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        // The banner's container lies over the engine's frame, beside the game's GL view.
        assertSame(activity.getGLSurfaceView().getParent(), banner.getParent().getParent());
        // At the default width the banner is the standard size and 50 high.
        assertEquals(50, AppActivity.getBannerHeight());
        assertEquals(AdSize.BANNER, activity.mAdmobBannerView.getAdSize());
    }

    @Test
    public void bannerSizeAndHeightFollowTheScreenWidth() {
        // Each qualifier is set before its own open, and each open builds a new screen that reads
        // the width. The step from 467dp to 468dp switches BANNER to FULL_BANNER, whose width is
        // 468dp.
        RuntimeEnvironment.setQualifiers("w467dp");
        AppActivity narrow = GameHost.open(AppActivity.class).get();
        assertEquals(50, AppActivity.getBannerHeight());
        assertEquals(AdSize.BANNER, narrow.mAdmobBannerView.getAdSize());

        RuntimeEnvironment.setQualifiers("w468dp");
        AppActivity wide = GameHost.open(AppActivity.class).get();
        assertEquals(60, AppActivity.getBannerHeight());
        assertEquals(AdSize.FULL_BANNER, wide.mAdmobBannerView.getAdSize());
        // The per-activity height in dp differs from the static banner height: 70 against 60 here.
        assertEquals(70, wide.getBannerHeightInDP(wide));

        RuntimeEnvironment.setQualifiers("w728dp");
        AppActivity widest = GameHost.open(AppActivity.class).get();
        // At 728dp the static height stays 60 while the per-activity height grows to 100.
        assertEquals(60, AppActivity.getBannerHeight());
        assertEquals(100, widest.getBannerHeightInDP(widest));
    }
}
