/*
 * The host's side of a run under Robolectric, shared by the start and the tests: it opens an
 * activity the way Android launches it and lets the main thread run until the game's callbacks
 * stop coming.
 */
package org.cocos2dx.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public final class GameHost {
    private GameHost() {
    }

    /** Creates, starts and resumes the activity and shows its window. */
    public static <T extends Activity> ActivityController<T> open(Class<T> activityClass) {
        // The activity gets an intent naming only its class, with no action or category, unlike a
        // launcher start, which carries ACTION_MAIN and CATEGORY_LAUNCHER.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        settle();
        return controller;
    }

    /**
     * Runs the main looper until it has stayed idle for a while: the SDKs and the game's own
     * background threads post their results back to it.
     */
    public static void settle() {
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        int quietRounds = 0;
        while (quietRounds < 10) {
            mainLooper.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            quietRounds = mainLooper.isIdle() ? quietRounds + 1 : 0;
        }
    }
}
