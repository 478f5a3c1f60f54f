/*
 * Robolectric tests that open AppActivity through GameHost, call its static entry points, and let
 * queued work finish with GameHost.settle() before asserting. What reaches the native game is read
 * back from NativeGame's recorded callback names and arguments, in the order they were sent. Test
 * values on library classes such as MobileAds are set before the call that reads them. The tests
 * cover the window setup, a screen opened above the task root, ad and remote-config start-up, a
 * cancelled purchase, reminders, paid-impression tracking, interstitial loading, the review
 * request and system-bar hiding in the ad activity.
 */
package dev.norvanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.RemoteConfigServer;

import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.notifications.RemindersTest;
import org.cocos2dx.game.GameHost;
import org.cocos2dx.game.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreenTest {
    /**
     * Mask that isolates the system-bar bits among the requested visible inset types.
     */
    private static final int SYSTEM_BARS = WindowInsets.Type.systemBars();

    @Test
    public void opensAsTaskRootWithTheBannerHiddenAndTheWindowIntoTheCutout() {
        AppActivity screen = GameHost.open(AppActivity.class).get();

        assertEquals(View.GONE, screen.mAdmobBannerView.getVisibility());
        assertFalse(AppActivity.isBannerAdShown());
        WindowManager.LayoutParams window = screen.getWindow().getAttributes();
        // The window extends into the short-edge cutout, and the keep-screen-on flag is set.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        assertNotEquals(0, window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void openedOnTopOfAnotherTaskItStopsAfterTheEngineAndLeavesTheRootInCharge() {
        AppActivity root = GameHost.open(AppActivity.class).get();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // Marked as not the task root before create(), so creation sees itself as a second screen.
        shadowOf(controller.get()).setIsTaskRoot(false);

        AppActivity above = controller.create().get();

        assertNotNull(above.getGLSurfaceView());
        // The second screen keeps its engine view but builds no banner and leaves the
        // keep-screen-on flag unset.
        assertNull(above.mAdmobBannerView);
        assertEquals(0, above.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The entry points still act on the root screen.
        AppActivity.showBannerAd();
        // Without settling, the banner change queued for the root screen would not have run yet.
        GameHost.settle();
        assertEquals(View.VISIBLE, root.mAdmobBannerView.getVisibility());
    }

    @Test
    public void initAdsReportsInitialized() {
        GameHost.open(AppActivity.class);

        AppActivity.initAds();
        GameHost.settle();

        // Exactly one native callback is expected, and tracking starts together with ad
        // initialisation.
        assertEquals(List.of("callbackInitialized"), NativeGame.names());
        assertTrue(Airbridge.isTrackingStarted());
    }

    @Test
    public void remoteConfigAnswersTheExtraIdsDefaultAndReportsEachFetch() {
        GameHost.open(AppActivity.class);
        // The same id is read before and after remoteConfigInit, showing that its value changes
        // only once init has settled.
        assertEquals(-1, AppActivity.remoteConfigGetInt(205));

        AppActivity.remoteConfigInit();
        GameHost.settle();
        assertEquals(5, AppActivity.remoteConfigGetInt(205));

        // A failing fetch followed by a succeeding one must produce the failed and the fetched
        // callbacks, in that order, after the initialised one.
        RemoteConfigServer.setFetchFailing(true);
        AppActivity.remoteConfigFetch();
        GameHost.settle();
        RemoteConfigServer.setFetchFailing(false);
        AppActivity.remoteConfigFetch();
        GameHost.settle();

        assertEquals(List.of("remoteConfigCallbackInitialized", "remoteConfigCallbackFetchFailed",
                "remoteConfigCallbackFetched"), NativeGame.names());
    }

    @Test
    public void anUnpaidPurchaseIsReportedCanceled() {
        GameHost.open(AppActivity.class);

        AppActivity.inappsInit("placeholder-not-a-key");
        GameHost.settle();
        // The purchase is never paid, so the flow ends cancelled. Its argument is Product JSON
        // with only productId, because no Purchase exists.
        AppActivity.inappsPurchase("remove_ads");
        GameHost.settle();

        assertEquals(List.of("callbackInAppsOnInitialized", "callbackInAppsOnPurchaseCanceled"), NativeGame.names());
        // Initialisation reports success through a single boolean argument.
        assertEquals(List.of(true), NativeGame.last("callbackInAppsOnInitialized").args);
        assertEquals(List.of("{\"productId\":\"remove_ads\"}"), NativeGame.last("callbackInAppsOnPurchaseCanceled").args);
    }

    @Test
    public void setupNotificationsEnqueuesTheTwelveReminders() throws Exception {
        GameHost.open(AppActivity.class);

        // Called on each launch: the later set replaces the earlier one.
        AppActivity.setupNotifications();
        GameHost.settle();
        AppActivity.setupNotifications();
        GameHost.settle();

        // Two runs must still leave exactly twelve reminders queued, not twenty-four.
        RemindersTest.assertTwelveRemindersEnqueued(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPaidBannerImpressionIsTrackedInCurrencyUnitsAndReportedInMicros() {
        // Set before the screen opens so the banner's paid event carries 1,250,000 micros in EUR
        // with precision 3.
        MobileAds.setTestAdValue(new AdValue(1_250_000L, "EUR", 3));
        MobileAds.setTestMediationAdapter("com.example.mediation.SomeAdapter");
        AppActivity screen = GameHost.open(AppActivity.class).get();
        AppActivity.initAds();
        GameHost.settle();

        AppActivity.showBannerAd();
        GameHost.settle();

        List<Event> events = Airbridge.getTrackedEvents();
        assertEquals(1, events.size());
        Event impression = events.get(0);
        assertEquals("airbridge.adImpression", impression.getCategory());
        assertEquals(screen.mAdmobBannerView.getAdUnitId(), impression.getAction());
        assertEquals("com.example.mediation.SomeAdapter", impression.getLabel());
        // The tracked value is in currency units: 1,250,000 micros divided by 1,000,000 gives
        // 1.25.
        assertEquals(1.25, impression.getValue(), 0.0);
        assertEquals("EUR", impression.getSemanticAttributes().get("currency"));
        // The micros, precision and adapter name are also nested under the adPartners map's admob
        // entry.
        Map<?, ?> admob = (Map<?, ?>) ((Map<?, ?>) impression.getSemanticAttributes().get("adPartners")).get("admob");
        assertEquals(1_250_000L, admob.get("value_micros"));
        assertEquals(3, admob.get("precision"));
        assertEquals("com.example.mediation.SomeAdapter", admob.get("ad_network_adapter"));
        // The native side gets the raw micros as an int, not the converted amount.
        assertEquals(List.of(1_250_000), NativeGame.last("callbackAdPaidBanner").args);
    }

    @Test
    public void aLoadAskedForWhileAnInterstitialIsHeldKeepsItReady() {
        GameHost.open(AppActivity.class);
        AppActivity.loadInterstitialAd();
        GameHost.settle();

        // The second load arrives while an ad is held; it must neither drop the ad nor send a
        // second loaded callback.
        AppActivity.loadInterstitialAd();
        GameHost.settle();

        assertTrue(AppActivity.isInterstitialReady());
        assertEquals(List.of("callbackInterstitialLoaded"), NativeGame.names());
    }

    @Test
    public void aBannerThatFailedToLoadIsRequestedAgainOnTheNextShow() {
        MobileAds.setTestAdValue(new AdValue(1_250_000L, "EUR", 3));
        GameHost.open(AppActivity.class);
        // Load failure is on only for the first show and off before the second. The paid callback
        // proves the second show requested the banner again.
        MobileAds.setTestLoadFailure(true);
        AppActivity.showBannerAd();
        GameHost.settle();
        MobileAds.setTestLoadFailure(false);

        AppActivity.showBannerAd();
        GameHost.settle();

        assertEquals(List.of(1_250_000), NativeGame.last("callbackAdPaidBanner").args);
    }

    @Test
    public void requestReviewWithNoAppForTheStoreLinkOpensNothingAndDoesNotCrash() {
        AppActivity screen = GameHost.open(AppActivity.class).get();
        // Robolectric is told to check intents against known activities, so starting one that
        // nothing handles fails as it would on a device.
        shadowOf(screen.getApplication()).checkActivities(true);

        AppActivity.requestReview();
        GameHost.settle();

        // Nothing was started, and reaching this line shows the failure was handled.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theAdActivityHidesItsSystemBarsOnStartAndResumeAndOtherActivitiesKeepTheirs() {
        AppActivity screen = GameHost.open(AppActivity.class).get();

        // setup() takes the ad activity through create, start and resume.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class).setup();
        WindowInsetsController bars = ad.get().getWindow().getInsetsController();
        // No system-bar type remains requested visible, so all are hidden, with the default bar
        // behaviour.
        assertEquals(0, bars.getRequestedVisibleTypes() & SYSTEM_BARS);
        assertEquals(WindowInsetsController.BEHAVIOR_DEFAULT, bars.getSystemBarsBehavior());

        // Shown again while the ad is up, they are hidden when it comes back to the front.
        bars.show(SYSTEM_BARS);
        assertEquals(SYSTEM_BARS, bars.getRequestedVisibleTypes() & SYSTEM_BARS);
        // A pause and resume must hide the bars again.
        ad.pause().resume();
        assertEquals(0, bars.getRequestedVisibleTypes() & SYSTEM_BARS);

        // The screen hides only what it hides itself: the status bar (full-screen theme) and the
        // navigation bar (engine without virtual buttons).
        int own = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        // Every system-bar type other than those two stays requested visible on the game screen.
        assertEquals(SYSTEM_BARS & ~own, requested(screen) & SYSTEM_BARS);
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity still requests all bars, so hiding is not applied to every activity.
        assertEquals(SYSTEM_BARS, requested(plain) & SYSTEM_BARS);
    }

    private static int requested(Activity activity) {
        return activity.getWindow().getInsetsController().getRequestedVisibleTypes();
    }
}
