/*
 * Checks the game's twelve reminders from three sides. First, AppActivity.setupNotifications,
 * called twice after GameHost opens the activity, must leave exactly one enqueued WorkManager
 * request per day, with the right worker and delay. Second, each day's worker, run directly, must
 * post its own notification on one shared channel. Third, with WorkManager's singletons cleared,
 * setupNotifications must schedule nothing and not throw. The parallel DAYS and WORKERS tables
 * drive every check, and each call into the game is followed by GameHost.settle so that work
 * posted to the main looper finishes first.
 */
package org.cocos2dx.cpp.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.TestListenableWorkerBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.game.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import pl.albenex.ballsbreakerhd.R;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private static final String CHANNEL = "Balls Breaker HD Channel";
    /**
     * DAYS and WORKERS are read by the same index i, which also gives the tag workDay<day>,
     * notification id 231315 + i and strings IDS_NOTIFY_D<day>_1 and _2; for example, i = 7 is day
     * 10, NotifyWorkerDay10, tag workDay10 and id 231322.
     */
    private static final int[] DAYS = {1, 2, 3, 4, 5, 6, 7, 10, 15, 21, 28, 35};
    private static final List<Class<? extends Worker>> WORKERS = List.of(
            NotifyWorkerDay1.class, NotifyWorkerDay2.class, NotifyWorkerDay3.class,
            NotifyWorkerDay4.class, NotifyWorkerDay5.class, NotifyWorkerDay6.class,
            NotifyWorkerDay7.class, NotifyWorkerDay10.class, NotifyWorkerDay15.class,
            NotifyWorkerDay21.class, NotifyWorkerDay28.class, NotifyWorkerDay35.class);

    @Test
    public void setupNotificationsEnqueuesTheTwelveRemindersEachDueAfterItsDays() throws Exception {
        // The activity must be open and settled before setupNotifications is called, so that the
        // application and its providers have started.
        GameHost.open(AppActivity.class);

        // Called on each launch: the later set replaces the earlier one.
        AppActivity.setupNotifications();
        // Settling between the calls lets the first call's work finish before the second replaces
        // it.
        GameHost.settle();
        AppActivity.setupNotifications();
        GameHost.settle();

        // After two calls, a tag may hold a cancelled request from the first call; the helper
        // counts only the rest.
        assertTwelveRemindersEnqueued(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachReminderPostsItsOwnNotificationOnTheSharedChannelThatOpensTheGame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        ShadowNotificationManager posted = shadowOf(manager);

        for (int i = 0; i < DAYS.length; i++) {
            // Built by reflection from the class, as WorkManager's default factory builds it.
            Worker worker = TestListenableWorkerBuilder.from(context, WORKERS.get(i)).build();
            // doWork runs on the test thread, so the notification is already posted when the
            // checks below read it.
            assertEquals(ListenableWorker.Result.success(), worker.doWork());

            // Ids run consecutively in DAYS order, so day 35 (i = 11) must post as 231326.
            int id = 231315 + i;
            Notification notification = posted.getNotification(id);
            assertNotNull("day " + DAYS[i] + " posts as " + id, notification);
            assertEquals(CHANNEL, notification.getChannelId());
            assertEquals(context.getString(string(DAYS[i], 1)),
                    notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(context.getString(string(DAYS[i], 2)),
                    notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(R.drawable.ic_notify_small, notification.getSmallIcon().getResId());
            // FLAG_AUTO_CANCEL must be set, so tapping the notification removes it.
            assertNotEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
            // The flags must equal exactly these two, so any extra intent flag fails the test.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opens.getFlags());
            // Each day adds its own notification; none replaces an earlier day's.
            assertEquals(i + 1, posted.size());
        }
        // All twelve share the one channel the game registers.
        assertEquals(1, manager.getNotificationChannels().size());
        // The channel is looked up by the same name the notifications carry.
        assertNotNull(manager.getNotificationChannel(CHANNEL));
    }

    @Test
    public void withoutWorkManagerSetupNotificationsSchedulesNothingAndDoesNotThrow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GameHost.open(AppActivity.class);
        // As when the manifest leaves WorkManager's initializer out: getInstance throws.
        WorkManagerImpl started = WorkManagerImpl.getInstance(context);
        // Clearing both fields leaves WorkManagerImpl.getInstance with no instance to return.
        setWorkManager(null);

        AppActivity.setupNotifications();
        GameHost.settle();

        // Restoring the instance lets the checks query WorkManager, and empty results prove
        // nothing was queued while it was missing.
        setWorkManager(started);
        for (int day : DAYS) {
            assertTrue(WorkManager.getInstance(context).getWorkInfosByTag("workDay" + day).get().isEmpty());
        }
    }

    private static void setWorkManager(WorkManagerImpl instance) {
        // getInstance returns the delegated instance when one is set and falls back to the
        // default, so both must be replaced together.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", instance);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", instance);
    }

    /**
     * One enqueued request per tag workDayN, for NotifyWorkerDayN, due N × 24 h from now; any
     * earlier one with that tag is cancelled.
     */
    public static void assertTwelveRemindersEnqueued(Context context) throws Exception {
        for (int i = 0; i < DAYS.length; i++) {
            List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag("workDay" + DAYS[i]).get();
            // The javadoc's replacement rule is checked by dropping cancelled requests and then
            // requiring exactly one left.
            work.removeIf(earlier -> earlier.getState() == WorkInfo.State.CANCELLED);
            assertEquals("workDay" + DAYS[i], 1, work.size());
            WorkInfo info = work.get(0);
            assertEquals(WorkInfo.State.ENQUEUED, info.getState());
            // WorkRequest.Builder tags each request with the name of the worker class it runs.
            assertTrue(info.getTags() + "", info.getTags().contains(WORKERS.get(i).getName()));
            // The delay is whole days in hours; day 10 gives 240 h, which is 864,000,000 ms.
            assertEquals(TimeUnit.HOURS.toMillis(24L * DAYS[i]), info.getInitialDelayMillis());
        }
    }

    private static int string(int day, int part) throws ReflectiveOperationException {
        // The id is read from the generated R.string field, for example IDS_NOTIFY_D21_2 for day
        // 21, part 2; a missing field throws and fails the test.
        return R.string.class.getField("IDS_NOTIFY_D" + day + "_" + part).getInt(null);
    }
}
