/*
 * WorkManager job that posts one reminder notification from the day-4 title and text strings;
 * tapping it opens AppActivity in a fresh task. The constructor registers the shared channel
 * first, and WorkManager constructs the worker before calling doWork, so on API 26+ the channel
 * exists when sendNotification posts.
 */
package org.cocos2dx.cpp.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.cocos2dx.cpp.AppActivity;

import pl.albenex.ballsbreakerhd.R;

public class NotifyWorkerDay4 extends Worker
{
    /**
     * This ID is the same in every worker here, so all reminders share one channel; the channel
     * and the builder both read it.
     */
    private final String CHANNEL_ID = "Balls Breaker HD Channel";

    public NotifyWorkerDay4 (Context context, WorkerParameters params) 
    {
        super (context, params);
        createNotificationChannel ();
    }

    @Override
    public Result doWork () 
    {
        sendNotification ();
        // Returns success once notify returns, so WorkManager does not retry.
        return Result.success ();
    }

    public void sendNotification ()
    {
        Intent intent = new Intent (getApplicationContext (), AppActivity.class);
        // NEW_TASK is needed because the application context is not an activity; CLEAR_TASK clears
        // any existing task first.
        intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // 231318 is unique among the workers, so this reminder replaces only an earlier day-4
        // notification.
        int notifyId = 231318;
        // FLAG_IMMUTABLE is available from API 23 only, hence the check. Request code 0 with an
        // identical intent makes every worker share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity (getApplicationContext (), 0, intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0);

        Resources res = getApplicationContext ().getResources ();
        // Tapping dismisses the notification because of auto-cancel. PRIORITY_DEFAULT only matters
        // below API 26, where there is no channel importance.
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder (getApplicationContext (), CHANNEL_ID)
                .setSmallIcon (R.drawable.ic_notify_small)
                .setLargeIcon (BitmapFactory.decodeResource (res, R.drawable.ic_notify_large))
                .setContentTitle (res.getString (R.string.IDS_NOTIFY_D4_1))
                .setContentText (res.getString (R.string.IDS_NOTIFY_D4_2))
                .setContentIntent (pendingIntent)
                .setAutoCancel (true)
                .setPriority (NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from (getApplicationContext ());
        notificationManager.notify (notifyId, mBuilder.build ());
    }

    private void createNotificationChannel ()
    {
        int importance = 0;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) 
        {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel (CHANNEL_ID, "Balls Breaker HD", importance);
            channel.setDescription ("Balls Breaker HD notification channel");

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getApplicationContext ().getSystemService (NotificationManager.class);
            if(notificationManager != null)
            {
                notificationManager.createNotificationChannel (channel);
            }
        }
    }
}
