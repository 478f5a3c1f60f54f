/*
 * Posts the day-seven notification from a WorkManager job, following the same flow as the day-five
 * and day-six workers: channel registration in the constructor, then a single post from doWork
 * that opens AppActivity when tapped.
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

public class NotifyWorkerDay7 extends Worker {

    private final String CHANNEL_ID = "Balls Breaker HD Channel";

    public NotifyWorkerDay7(Context context, WorkerParameters params) {
        super(context, params);
        // Called here rather than in doWork so the channel exists before any post; below API 26 it
        // does nothing and the builder's channel ID is ignored.
        createNotificationChannel();
    }

    @Override
    public Result doWork() 
    {
        sendNotification();
        // Nothing here reports failure or asks for a retry, so one run of this worker yields at
        // most one notification.
        return Result.success();
    }

    public void sendNotification() 
    {
        Intent intent = new Intent(getApplicationContext(), AppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Leaving the flag out would make PendingIntent.getActivity throw on Android 12 and up for
        // apps targeting that level, since it requires FLAG_IMMUTABLE or FLAG_MUTABLE.
        int mutabilityFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, mutabilityFlag);

        Resources resources = getApplicationContext().getResources();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify_small)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_notify_large))
                .setContentTitle(resources.getString(R.string.IDS_NOTIFY_D7_1))
                .setContentText(resources.getString(R.string.IDS_NOTIFY_D7_2))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // The last of the three consecutive IDs used by the day workers; reusing one of the others
        // would overwrite that day's notification.
        int notificationId = 231321;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.notify(notificationId, builder.build());
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Balls Breaker HD";
            String description = "Balls Breaker HD notification channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            // getSystemService can return null, in which case registration is skipped and the
            // later post has no channel to go to.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
