/*
 * The start: Android and the engine start the game under Robolectric (the application, then the
 * launcher activity), and this class plays the C++ game's part in one short session, calling the
 * activity's static entry points and printing each native callback that comes back.
 *
 *   mvn -q test-compile exec:exec
 */
package org.cocos2dx.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private static final String[] REMINDER_TAGS = {"workDay1", "workDay2", "workDay3", "workDay4", "workDay5",
            "workDay6", "workDay7", "workDay10", "workDay15", "workDay21", "workDay28", "workDay35"};

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        NativeGame.echo(true);
        // The ad network's stand-in pays this for each impression: 1500 micros of a dollar, precise (3).
        MobileAds.setTestAdValue(new AdValue(1500, "USD", 3));
        ActivityController<AppActivity> game = GameHost.open(AppActivity.class);
        Context context = game.get().getApplicationContext();
        System.out.println("game opened: " + game.get().getClass().getName()
                + ", banner height " + AppActivity.getBannerHeight() + " dp");

        call("initCMP()", AppActivity::initCMP);
        System.out.println("isCMPSettings() = " + AppActivity.isCMPSettings()
                + ", isUserFromEU() = " + AppActivity.isUserFromEU());
        call("initAds()", AppActivity::initAds);
        call("showBannerAd()", AppActivity::showBannerAd);
        System.out.println("isBannerAdShown() = " + AppActivity.isBannerAdShown());
        call("loadInterstitialAd()", AppActivity::loadInterstitialAd);
        System.out.println("isInterstitialReady() = " + AppActivity.isInterstitialReady());
        call("showInterstitialAd()", AppActivity::showInterstitialAd);
        call("loadRewardedVideo()", AppActivity::loadRewardedVideo);
        call("showRewardedVideo()", AppActivity::showRewardedVideo);

        call("remoteConfigInit()", AppActivity::remoteConfigInit);
        System.out.println("remoteConfigGetInt(1) = " + AppActivity.remoteConfigGetInt(1)
                + ", remoteConfigGetInt(800) = " + AppActivity.remoteConfigGetInt(800));
        call("remoteConfigFetchAndActivate()", AppActivity::remoteConfigFetchAndActivate);
        call("logLevelSelected(3)", () -> AppActivity.logLevelSelected(3));
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(context).getLoggedEvents()) {
            System.out.println("  analytics <- " + event.getName() + " " + event.getParams());
        }
        call("requestReviewFlow()", AppActivity::requestReviewFlow);
        call("share(\"Try this game!\")", () -> AppActivity.share("Try this game!"));
        Intent shared = shadowOf(game.get()).getNextStartedActivity();
        System.out.println("  started " + shared.getAction() + " " + shared.getType() + ": "
                + shared.getStringExtra(Intent.EXTRA_TEXT));

        // The game passes its base64 licence key; no key is made here, so purchases stay unverified.
        call("inappsInit(key)", () -> AppActivity.inappsInit("YOUR_LICENCE_KEY_BASE64"));
        System.out.println("inappsIsInitialized() = " + AppActivity.inappsIsInitialized());
        call("inappsPurchase(\"remove_ads\")", () -> AppActivity.inappsPurchase("remove_ads"));
        call("inappsRestore()", AppActivity::inappsRestore);
        call("inappsConsume(\"remove_ads\")", () -> AppActivity.inappsConsume("remove_ads"));

        call("setupNotifications()", AppActivity::setupNotifications);
        // Only work queued under these twelve tags is printed; a reminder queued under any other
        // tag would not show in the output.
        for (String tag : REMINDER_TAGS) {
            for (WorkInfo work : WorkManager.getInstance(context).getWorkInfosByTag(tag).get()) {
                System.out.println("  reminder " + tag + ": " + work.getState());
            }
        }

        game.pause().stop().destroy();
        System.out.println("game closed");
    }

    /**
     * Plays one call from the game: the "game ->" line prints before the entry point runs, so with
     * echo switched on at the start of play, any callback recorded during the run or during
     * GameHost.settle prints under it.
     */
    private static void call(String entryPoint, Runnable call) {
        System.out.println("game -> " + entryPoint);
        call.run();
        GameHost.settle();
    }
}
