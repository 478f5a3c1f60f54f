/*
 * Robolectric tests that drive AppActivity's static entry points for the consent form, ad-network
 * consent, banner, interstitial and rewarded ads, and lifecycle forwarding. Each test opens the
 * activity through GameHost, calls an entry point, then calls GameHost.settle before checking
 * anything. The results are read from the callbacks NativeGame recorded, in order, and from the
 * state the Airbridge, MobileAds and network SDK classes report afterwards. Consent is set up by
 * writing IAB TCF keys into the default shared preferences with storeConsent before initAds runs,
 * so each initAds result follows whatever those keys hold at that moment.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.preference.PreferenceManager;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.unity3d.ads.metadata.MetaData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.game.GameHost;
import org.cocos2dx.game.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndAdsTest {
    /**
     * Expected as the label of every Airbridge paid event; the mediation adapter name reported by
     * MobileAds is set to this value before any ad is shown.
     */
    private static final String ADAPTER = "com.example.mediation.TestAdapter";
    /**
     * Each unit id below is expected as the action of the paid event for its own ad format, so
     * assertPaidEvent tells the three formats apart by this field.
     */
    private static final String BANNER_UNIT = "ca-app-pub-0000000000000000/0000000001";
    private static final String INTERSTITIAL_UNIT = "ca-app-pub-0000000000000000/0000000002";
    private static final String REWARDED_UNIT = "ca-app-pub-0000000000000000/0000000003";
    // Purposes 1-4, 7, 9 and 10: everything personalised ads and tracking ask for.
    private static final String ALL_PURPOSES = "1111001011";

    @Test
    public void initCmpReportsInitializedAndSettingsFollowThePrivacyOptionsStatus() {
        GameHost.open(AppActivity.class);

        // The same initialised callback comes back whether or not privacy options are required;
        // only isCMPSettings tells the two cases apart.
        UserMessagingPlatform.setTestPrivacyOptionsRequired(true);
        AppActivity.initCMP();
        GameHost.settle();
        assertEquals(List.of("callbackInitializedCMP"), NativeGame.names());
        assertTrue(AppActivity.isCMPSettings());

        // Clearing the recorded calls makes the second run's list hold its own callback alone, so
        // a repeated callback would show up as a second entry.
        NativeGame.clear();
        UserMessagingPlatform.setTestPrivacyOptionsRequired(false);
        AppActivity.initCMP();
        GameHost.settle();
        assertEquals(List.of("callbackInitializedCMP"), NativeGame.names());
        assertFalse(AppActivity.isCMPSettings());
    }

    @Test
    public void failedConsentInfoUpdateOrFormReportsTheFailureCallbackOnly() {
        GameHost.open(AppActivity.class);

        // A failing consent-info update, and later a failing form with a working update, both end
        // in the failure callback with no success callback beside it.
        UserMessagingPlatform.setTestUpdateFailure(true);
        AppActivity.initCMP();
        GameHost.settle();
        assertEquals(List.of("callbackInitializedFailedCMP"), NativeGame.names());

        NativeGame.clear();
        UserMessagingPlatform.setTestUpdateFailure(false);
        UserMessagingPlatform.setTestFormFailure(true);
        AppActivity.initCMP();
        GameHost.settle();
        assertEquals(List.of("callbackInitializedFailedCMP"), NativeGame.names());
    }

    @Test
    public void initAdsHandsTheConsentToEveryNetworkSetsAliasesThenStartsTracking() {
        AppActivity activity = GameHost.open(AppActivity.class).get();
        storeConsent(activity, 1, ALL_PURPOSES, vendor755(), "", "");
        // Tracking is checked as off before initAds, so the later true result shows that initAds
        // itself starts it.
        assertFalse(Airbridge.isTrackingStarted());

        AppActivity.initAds();
        GameHost.settle();

        assertConsentEverywhere(activity, true);
        assertEquals(Map.of("eea", "1", "adPersonalization", "1", "adUserData", "1"),
                Airbridge.getDeviceAliases());
        assertTrue(Airbridge.isTrackingStarted());
        // The consent handling leaves no callback of its own; the only call the game sees is the
        // initialised callback.
        assertEquals(List.of("callbackInitialized"), NativeGame.names());
    }

    @Test
    public void consentRulesDecideTheFlagAndTheAirbridgeAliases() {
        AppActivity activity = GameHost.open(AppActivity.class).get();

        // Outside GDPR nothing is required, and only "eea" is set.
        storeConsent(activity, 0, "", "", "", "");
        // gdprApplies 0 with every string empty still gives consent true to every network, and the
        // alias map holds "eea" alone.
        assertAliasesAndConsent(activity, Map.of("eea", "0"), true);

        // Inside GDPR without consent for purposes 3 and 4.
        storeConsent(activity, 1, "1100001011", vendor755(), "", "");
        assertAliasesAndConsent(activity,
                Map.of("eea", "1", "adPersonalization", "0", "adUserData", "0"), false);

        // Inside GDPR with every purpose and vendor 755 consented.
        storeConsent(activity, 1, ALL_PURPOSES, vendor755(), "", "");
        assertAliasesAndConsent(activity,
                Map.of("eea", "1", "adPersonalization", "1", "adUserData", "1"), true);

        // Vendor strings too short to hold vendor 755 count as no vendor consent.
        String short754 = "1".repeat(754);
        // Index 754 is one past the end of a 754-character string, so vendor 755 has no entry;
        // this case even fills both legitimate-interest strings and still gets no consent.
        storeConsent(activity, 1, ALL_PURPOSES, short754, ALL_PURPOSES, short754);
        assertAliasesAndConsent(activity,
                Map.of("eea", "1", "adPersonalization", "0", "adUserData", "0"), false);

        // Purpose 7 through legitimate interest only: enough for user data, not for
        // personalisation (purposes 2, 9 and 10 have neither consent nor legitimate interest).
        storeConsent(activity, 1, "1011", vendor755(), "0000001", vendor755());
        assertAliasesAndConsent(activity,
                Map.of("eea", "1", "adPersonalization", "0", "adUserData", "1"), false);
    }

    @Test
    public void bannerShowsLoadsOnceHidesAndReportsItsPaidEvent() {
        AppActivity activity = GameHost.open(AppActivity.class).get();
        AppActivity.initAds();
        GameHost.settle();
        NativeGame.clear();
        // The ad value is 2,500,000 micros in USD. The game callback gets that raw number, while
        // assertPaidEvent expects 2.5, which is 2,500,000 / 1,000,000.
        MobileAds.setTestAdValue(new AdValue(2_500_000L, "USD", 1));
        MobileAds.setTestMediationAdapter(ADAPTER);

        AppActivity.showBannerAd();
        GameHost.settle();
        assertEquals(View.VISIBLE, activity.mAdmobBannerView.getVisibility());
        assertTrue(AppActivity.isBannerAdShown());
        assertEquals(List.of("callbackAdPaidBanner"), NativeGame.names());
        assertEquals(List.of(2_500_000), NativeGame.last("callbackAdPaidBanner").args);
        List<Event> events = Airbridge.getTrackedEvents();
        assertEquals(1, events.size());
        assertPaidEvent(events.get(0), BANNER_UNIT);

        // A second show issues no second load, so no second ad and no second impression.
        AppActivity.showBannerAd();
        GameHost.settle();
        // After the clear, the one recorded call is the first paid callback, so the second show
        // reported nothing new.
        assertEquals(1, NativeGame.calls().size());
        assertEquals(1, Airbridge.getTrackedEvents().size());

        AppActivity.hideBannerAd();
        GameHost.settle();
        // Hiding sets the view to GONE rather than INVISIBLE and clears the shown flag.
        assertEquals(View.GONE, activity.mAdmobBannerView.getVisibility());
        assertFalse(AppActivity.isBannerAdShown());
    }

    @Test
    public void aBannerThatFailedToLoadIsRequestedAgainOnTheNextShow() {
        // The ad value is set before the activity opens and the load failure only after it, so the
        // first show's load is the one that fails.
        MobileAds.setTestAdValue(new AdValue(2_500_000L, "USD", 1));
        GameHost.open(AppActivity.class);
        MobileAds.setTestLoadFailure(true);
        AppActivity.showBannerAd();
        GameHost.settle();
        MobileAds.setTestLoadFailure(false);

        AppActivity.showBannerAd();
        GameHost.settle();

        // The paid callback can only come from the second show's request, which proves a failed
        // load is not remembered as loaded.
        assertEquals(List.of(2_500_000), NativeGame.last("callbackAdPaidBanner").args);
    }

    @Test
    public void interstitialLoadsShowsAndReportsItsPaidEvent() {
        GameHost.open(AppActivity.class);
        // initAds is not called in this test, so tracking is started directly before the paid
        // event is checked.
        Airbridge.startTracking();
        MobileAds.setTestAdValue(new AdValue(2_500_000L, "USD", 1));
        MobileAds.setTestMediationAdapter(ADAPTER);

        // A load asked for while one is running issues no second request.
        AppActivity.loadInterstitialAd();
        AppActivity.loadInterstitialAd();
        GameHost.settle();
        assertEquals(List.of("callbackInterstitialLoaded"), NativeGame.names());
        assertTrue(AppActivity.isInterstitialReady());
        assertFalse(AppActivity.isInterstitialFailed());
        // Asked for again while the loaded ad is held, it stays ready.
        AppActivity.loadInterstitialAd();
        GameHost.settle();
        assertTrue(AppActivity.isInterstitialReady());
        assertEquals(List.of("callbackInterstitialLoaded"), NativeGame.names());

        NativeGame.clear();
        AppActivity.showInterstitialAd();
        // This is checked before settle: showing drops readiness at once, before any show callback
        // arrives.
        assertFalse(AppActivity.isInterstitialReady());
        GameHost.settle();
        // The order is fixed: shown, then paid, then dismissed.
        assertEquals(Arrays.asList("callbackInterstitialShown", "callbackAdPaidInterstitial",
                "callbackInterstitialDismissed"), NativeGame.names());
        assertEquals(List.of(2_500_000), NativeGame.last("callbackAdPaidInterstitial").args);
        assertPaidEvent(Airbridge.getTrackedEvents().get(0), INTERSTITIAL_UNIT);
        assertFalse(AppActivity.isInterstitialReady());
        assertFalse(AppActivity.isInterstitialFailed());

        // The shown ad is released, so the next load requests a new one.
        NativeGame.clear();
        AppActivity.loadInterstitialAd();
        GameHost.settle();
        assertEquals(List.of("callbackInterstitialLoaded"), NativeGame.names());
    }

    @Test
    public void rewardedVideoLoadsShowsGrantsAndReportsItsPaidEvent() {
        GameHost.open(AppActivity.class);
        Airbridge.startTracking();
        MobileAds.setTestAdValue(new AdValue(2_500_000L, "USD", 1));
        MobileAds.setTestMediationAdapter(ADAPTER);

        // A load asked for while one is running, or while a ready ad is held, issues no request.
        AppActivity.loadRewardedVideo();
        AppActivity.loadRewardedVideo();
        GameHost.settle();
        AppActivity.loadRewardedVideo();
        GameHost.settle();
        assertEquals(List.of("callbackRewardVideoLoading", "callbackRewardVideoLoaded"), NativeGame.names());
        assertTrue(AppActivity.isRewardedVideoReady());
        assertFalse(AppActivity.isRewardedVideoFailed());

        NativeGame.clear();
        AppActivity.showRewardedVideo();
        GameHost.settle();
        // The reward is granted after the paid callback and before dismissal.
        assertEquals(Arrays.asList("callbackRewardVideoShown", "callbackAdPaidRewarded",
                "callbackRewardVideoGranted", "callbackRewardVideoDismissed"), NativeGame.names());
        assertEquals(List.of(2_500_000), NativeGame.last("callbackAdPaidRewarded").args);
        assertPaidEvent(Airbridge.getTrackedEvents().get(0), REWARDED_UNIT);
        assertFalse(AppActivity.isRewardedVideoReady());
        assertFalse(AppActivity.isRewardedVideoFailed());
    }

    @Test
    public void failedLoadsAndShowsReportTheirCallbacksAndFlagsAndAllowRetries() {
        GameHost.open(AppActivity.class);

        // A failed interstitial load leaves isInterstitialFailed false; only the rewarded flag
        // turns true on a failed load.
        MobileAds.setTestLoadFailure(true);
        AppActivity.loadInterstitialAd();
        AppActivity.loadRewardedVideo();
        GameHost.settle();
        // The rewarded loading callback comes ahead of the interstitial failure although the
        // interstitial load was asked for first, so loading is reported when the request is made
        // and load results arrive later.
        assertEquals(Arrays.asList("callbackRewardVideoLoading", "callbackInterstitialFailedToLoad",
                "callbackRewardVideoFailedToLoad"), NativeGame.names());
        assertFalse(AppActivity.isInterstitialReady());
        assertFalse(AppActivity.isInterstitialFailed());
        assertFalse(AppActivity.isRewardedVideoReady());
        assertTrue(AppActivity.isRewardedVideoFailed());

        // A failed load leaves nothing loading, so a retry goes out and succeeds.
        NativeGame.clear();
        MobileAds.setTestLoadFailure(false);
        AppActivity.loadInterstitialAd();
        AppActivity.loadRewardedVideo();
        GameHost.settle();
        assertEquals(Arrays.asList("callbackRewardVideoLoading", "callbackInterstitialLoaded",
                "callbackRewardVideoLoaded"), NativeGame.names());
        assertFalse(AppActivity.isRewardedVideoFailed());

        NativeGame.clear();
        // With a show failure, both formats report a failed show, lose readiness and set their
        // failed flags.
        MobileAds.setTestShowFailure(true);
        AppActivity.showInterstitialAd();
        AppActivity.showRewardedVideo();
        GameHost.settle();
        assertEquals(Arrays.asList("callbackInterstitialFailedToShow", "callbackRewardVideoFailedToShow"),
                NativeGame.names());
        assertFalse(AppActivity.isInterstitialReady());
        assertTrue(AppActivity.isInterstitialFailed());
        assertFalse(AppActivity.isRewardedVideoReady());
        assertTrue(AppActivity.isRewardedVideoFailed());
    }

    @Test
    public void pauseResumeAndDestroyReachTheBannerIronSourceAndThePurchaseListener() {
        ActivityController<AppActivity> controller = GameHost.open(AppActivity.class);
        AdView banner = controller.get().mAdmobBannerView;
        // Opening the activity resumes it, and that resume has already reached IronSource.
        assertTrue(IronSource.isResumed());

        controller.pause();
        assertTrue(banner.isPaused());
        assertFalse(IronSource.isResumed());

        controller.resume();
        assertFalse(banner.isPaused());
        assertTrue(IronSource.isResumed());

        // While the activity is alive, purchase-manager init reports true to the game.
        AppActivity.getPurchaseManager().init("key");
        GameHost.settle();
        assertEquals(List.of(true), NativeGame.last("callbackInAppsOnInitialized").args);

        NativeGame.clear();
        // After destroy, init reports nothing at all, so the purchase listener no longer reaches
        // the game.
        controller.pause().stop().destroy();
        assertTrue(banner.isDestroyed());
        AppActivity.getPurchaseManager().init("key");
        GameHost.settle();
        assertEquals(List.of(), NativeGame.names());
    }

    /** A vendor string of '0' with '1' at vendor 755 (1-based). */
    private static String vendor755() {
        // 800 characters, so index 754, which is vendor 755 counted from 1, falls well inside the
        // string.
        StringBuilder vendors = new StringBuilder("0".repeat(800));
        vendors.setCharAt(754, '1');
        return vendors.toString();
    }

    /**
     * commit writes synchronously, so the next initAds in the same test already reads these
     * values.
     */
    private static void storeConsent(Context context, int gdprApplies, String purposes, String vendors,
            String purposeLI, String vendorLI) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("IABTCF_gdprApplies", gdprApplies)
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_VendorConsents", vendors)
                .putString("IABTCF_PurposeLegitimateInterests", purposeLI)
                .putString("IABTCF_VendorLegitimateInterests", vendorLI)
                .commit();
    }

    /**
     * initAds runs again for every case, and the whole alias map is compared, so any key left over
     * from an earlier case would fail the check.
     */
    private static void assertAliasesAndConsent(Context context, Map<String, String> aliases, boolean consent) {
        AppActivity.initAds();
        GameHost.settle();
        assertEquals(aliases, Airbridge.getDeviceAliases());
        assertConsentEverywhere(context, consent);
    }

    /**
     * The same flag is expected in Unity's committed metadata, AppLovin, IronSource and MBridge;
     * MBridge reports it as 1 or 0 rather than as a boolean.
     */
    private static void assertConsentEverywhere(Context context, boolean consent) {
        assertEquals(consent, MetaData.getCommittedValue("gdpr.consent"));
        assertEquals(consent, AppLovinPrivacySettings.hasUserConsent(context));
        assertEquals(consent, IronSource.getConsent());
        assertEquals(consent ? 1 : 0, (int) MBridgeSDKFactory.getMBridgeSDK().getConsentStatus());
    }

    private static void assertPaidEvent(Event event, String adUnitId) {
        assertEquals("airbridge.adImpression", event.getCategory());
        // The delta of 0.0 demands exactly 2.5, the micros value divided by one million.
        assertEquals(2.5, event.getValue(), 0.0);
        assertEquals(adUnitId, event.getAction());
        assertEquals(ADAPTER, event.getLabel());
        assertEquals("USD", event.getSemanticAttributes().get("currency"));
    }
}
