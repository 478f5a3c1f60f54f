/*
 * Tests AppActivity's remote-config, analytics, review and share entry points. Remote config
 * values come from RemoteConfigServer, and ShadowSystemClock moves time to test fetch reuse. Each
 * config step is judged by the single callback name it produces and by remoteConfigGetInt
 * afterwards. Analytics is checked through the events FirebaseAnalytics recorded, while review
 * links and sharing are checked through the intents the activity started.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.LoggedEvent;
import com.google.firebase.remoteconfig.RemoteConfigServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.game.GameHost;
import org.cocos2dx.game.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigAndServicesTest {
    private static final int RATING_LAUNCHES = 1; // "rating_launches", default 5

    /**
     * Settling and then clearing keeps the init callback out of what later calls record.
     */
    private static AppActivity openWithRemoteConfig() {
        AppActivity activity = GameHost.open(AppActivity.class).get();
        AppActivity.remoteConfigInit();
        GameHost.settle();
        NativeGame.clear();
        return activity;
    }

    /**
     * Returns only the callback names produced by this one entry point, in order.
     */
    private static List<String> call(Runnable entryPoint) {
        NativeGame.clear();
        entryPoint.run();
        GameHost.settle();
        return NativeGame.names();
    }

    private static void serve(String key, String value) {
        // Replaces every value the server holds with this one key.
        RemoteConfigServer.setValues(Collections.singletonMap(key, value));
    }

    @Test
    public void remoteConfigInitAnswersIdsWithTheirDefaults() {
        GameHost.open(AppActivity.class);
        assertEquals(Arrays.asList("remoteConfigCallbackInitialized"), call(AppActivity::remoteConfigInit));

        // id -> default of its key in rc_defaults.xml
        int[][] expected = {{1, 5}, {4, 20}, {200, 30}, {202, 10}, {302, 750}, {326, 150}, {323, 270},
                {353, 20}, {500, 50}, {805, 45}, {825, 2}, {901, 5}};
        // The id goes into the message, so a failing entry names itself.
        for (int[] idAndValue : expected) {
            assertEquals("id " + idAndValue[0], idAndValue[1], AppActivity.remoteConfigGetInt(idAndValue[0]));
        }
    }

    @Test
    public void remoteConfigGetIntGivesMinusOneBeforeInitAndForIdsWithoutKey() {
        GameHost.open(AppActivity.class);
        // Before init, even an id that has a key returns -1.
        assertEquals(-1, AppActivity.remoteConfigGetInt(RATING_LAUNCHES));

        AppActivity.remoteConfigInit();
        GameHost.settle();
        assertEquals(5, AppActivity.remoteConfigGetInt(RATING_LAUNCHES));
        // After init, ids with no key still return -1.
        for (int id : new int[] {0, 6, 304, 999}) {
            assertEquals("id " + id, -1, AppActivity.remoteConfigGetInt(id));
        }
    }

    @Test
    public void aFetchedValueReplacesTheDefaultOnlyOnceActivated() {
        openWithRemoteConfig();
        serve("rating_launches", "8");

        assertEquals(Arrays.asList("remoteConfigCallbackFetched"), call(AppActivity::remoteConfigFetch));
        // A fetch alone leaves the old value in place; the served 8 takes effect only after
        // activate.
        assertEquals(5, AppActivity.remoteConfigGetInt(RATING_LAUNCHES));

        assertEquals(Arrays.asList("remoteConfigCallbackActivated"), call(AppActivity::remoteConfigActivate));
        assertEquals(8, AppActivity.remoteConfigGetInt(RATING_LAUNCHES));
    }

    @Test
    public void fetchAndActivateTellsUpdatedFromUnchangedAndReusesAFetchForAnHour() {
        openWithRemoteConfig();
        serve("rating_launches", "8");
        assertEquals(Arrays.asList("remoteConfigCallbackFetchedAndActivatedUpdate"),
                call(AppActivity::remoteConfigFetchAndActivate));
        assertEquals(8, AppActivity.remoteConfigGetInt(RATING_LAUNCHES));

        // Nothing new: the server changed, but within the hour the last fetch is reused.
        serve("rating_launches", "9");
        // 3599 seconds after the first fetch is still inside the hour, so the fetch count stays at
        // 1 and the value stays 8.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3599));
        assertEquals(Arrays.asList("remoteConfigCallbackFetchedAndActivated"),
                call(AppActivity::remoteConfigFetchAndActivate));
        assertEquals(8, AppActivity.remoteConfigGetInt(RATING_LAUNCHES));
        assertEquals(1, RemoteConfigServer.getFetchCount());

        // One more second reaches 3600, which makes a new fetch happen and brings in 9.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("remoteConfigCallbackFetchedAndActivatedUpdate"),
                call(AppActivity::remoteConfigFetchAndActivate));
        assertEquals(9, AppActivity.remoteConfigGetInt(RATING_LAUNCHES));
    }

    @Test
    public void aFailingServerGivesTheFetchFailedCallbacksAndKeepsTheDefaults() {
        openWithRemoteConfig();
        serve("rating_launches", "8");
        RemoteConfigServer.setFetchFailing(true);

        assertEquals(Arrays.asList("remoteConfigCallbackFetchFailed"), call(AppActivity::remoteConfigFetch));
        assertEquals(Arrays.asList("remoteConfigCallbackFetchedAndActivatedFailed"),
                call(AppActivity::remoteConfigFetchAndActivate));
        // The default of 5 survives both failures.
        assertEquals(5, AppActivity.remoteConfigGetInt(RATING_LAUNCHES));
    }

    @Test
    public void eachLogCallReachesAnalyticsWithItsNameAndParameters() {
        AppActivity activity = GameHost.open(AppActivity.class).get();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // Events logged while the activity opened are left out by taking a sublist from this
        // count.
        int before = analytics.getLoggedEvents().size();

        AppActivity.logEvent("ev_plain");
        AppActivity.logEventCount("ev_counted", 3);
        // A count of 3 logs the event three times, and a count of 0 logs nothing.
        AppActivity.logEventCount("ev_never", 0);
        AppActivity.logEventParamStr("ev_str", "ctx_str", "value");
        AppActivity.logEventParamInt("ev_int", "ctx_int", 42);
        AppActivity.logLevelSelected(7);
        GameHost.settle();

        List<LoggedEvent> events = analytics.getLoggedEvents();
        events = events.subList(before, events.size());
        String[] names = {"ev_plain", "ev_counted", "ev_counted", "ev_counted", "ev_str", "ev_int", "z_level_selected"};
        assertEquals(events.toString(), names.length, events.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], events.get(i).getName());
        }
        // A plain event carries no parameters at all rather than an empty bundle.
        assertNull(events.get(0).getParams());
        assertEquals("value", events.get(4).getParams().getString("ctx_str"));
        // Integer parameters are stored as longs, so the expected value is 42L.
        assertEquals(42L, events.get(5).getParams().get("ctx_int"));
        // The selected level goes in as z_level_id, also stored as a long.
        assertEquals(7L, events.get(6).getParams().get("z_level_id"));
    }

    @Test
    public void requestReviewOpensTheGooglePlayMarketLink() {
        AppActivity activity = GameHost.open(AppActivity.class).get();
        AppActivity.requestReview();
        GameHost.settle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.game"), started.getData());
    }

    @Test
    public void requestReviewFlowWithThePlayStoreEndsOk() {
        GameHost.open(AppActivity.class);
        NativeGame.clear();
        AppActivity.requestReviewFlow();
        GameHost.settle();
        assertEquals(Arrays.asList("callbackReviewFlowOk"), NativeGame.names());
    }

    @Test
    public void requestReviewFlowFailsAtOnceWithoutAnEnabledPlayStore() {
        AppActivity activity = GameHost.open(AppActivity.class).get();
        // Removing the store package makes the flow fail.
        shadowOf(activity.getPackageManager()).removePackage("com.android.vending");
        assertReviewFlowFailsBeforeThePlayLibraryIsAsked();

        // The store installed but disabled fails in the same way.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.enabled = false;
        shadowOf(activity.getPackageManager()).installPackage(store);
        assertReviewFlowFailsBeforeThePlayLibraryIsAsked();
    }

    /** The Play review library answers through the main looper; the store check answers at once. */
    private static void assertReviewFlowFailsBeforeThePlayLibraryIsAsked() {
        NativeGame.clear();
        AppActivity.requestReviewFlow();
        // Checked before settle, so the failure is reported synchronously; after settle no second
        // callback has arrived.
        assertEquals(Arrays.asList("callbackReviewFlowFail"), NativeGame.names());
        GameHost.settle();
        assertEquals(Arrays.asList("callbackReviewFlowFail"), NativeGame.names());
    }

    @Test
    public void shareStartsAPlainTextSendCarryingTheText() {
        AppActivity activity = GameHost.open(AppActivity.class).get();
        // No settle is needed, because the send intent is already started when share returns.
        AppActivity.share("Come and play: https://example.com/x");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("text/plain", started.getType());
        assertEquals("Come and play: https://example.com/x", started.getStringExtra(Intent.EXTRA_TEXT));
    }
}
