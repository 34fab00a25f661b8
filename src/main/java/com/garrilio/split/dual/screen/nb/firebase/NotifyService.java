/*
 * Each start computes the next occurrence of the subclass's hour and registers a daily inexact
 * repeating alarm, then stops the service. The alarm broadcasts to ReBootReceiver with the
 * notification id and text resource as extras. The receiver calls PostNotification, which creates
 * the channel where the platform needs one and posts a notification that opens MainActivity.
 */
package com.garrilio.split.dual.screen.nb.firebase;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.garrilio.split.dual.screen.nb.MainActivity;
import com.garrilio.split.dual.screen.nb.R;

import java.util.Calendar;

/**
 * Daily reminder: a start schedules the alarm, whose broadcast ReBootReceiver turns into the
 * notification (a service can't be started while the app is in the background). Subclasses give
 * the hour and text.
 */
public abstract class NotifyService extends Service {

    static final String ACTION_NOTIFY = "NOTIFY";
    static final String CHANNEL_ID = "daily_reminder";
    static final String EXTRA_ID = "notify_id", EXTRA_TEXT = "notify_text";
    /**
     * hour is an hour of day from 0 to 23. notify_id is the request code of both pending intents
     * and the notification id, so each subclass needs its own value or they overwrite each other.
     */
    final int hour, notify_id, notify_text;

    protected NotifyService(int hour, int notify_id, int notify_text) {
        this.hour = hour;
        this.notify_id = notify_id;
        this.notify_text = notify_text;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service again does not add a second alarm. The same request code and an
        // equal intent give the same PendingIntent, and AlarmManager replaces its alarm.
        ScheduleAlarm();
        // Nothing to keep running: the alarm posts through the receiver.
        stopSelf(startId);
        // The service is not recreated after being killed, and it has no need to be, since the
        // alarm stays registered without it.
        return START_NOT_STICKY;
    }

    private void ScheduleAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // A passed hour today would fire at once; start tomorrow instead.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // Milliseconds are left at the current value. For example, a start at 21:30 for hour
            // 20 finds 20:00 already past and first fires tomorrow at 20:00, while a start at 7:00
            // for hour 8 fires today.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The repeat is inexact, so the system may shift each delivery, and the alarm repeats
        // every INTERVAL_DAY from the first trigger.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notify_id,
                new Intent(this, ReBootReceiver.class).setAction(ACTION_NOTIFY)
                        .putExtra(EXTRA_ID, notify_id).putExtra(EXTRA_TEXT, notify_text),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    static void PostNotification(Context context, int notify_id, int notify_text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and creating one that already exists again keeps the
        // user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Using notify_id as the request code keeps the morning and evening tap targets as
        // separate PendingIntents.
        PendingIntent open_main = PendingIntent.getActivity(context, notify_id,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Reusing the same id replaces the previous day's notification if it is still showing,
        // rather than stacking a second one.
        manager.notify(notify_id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_split_notify)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(notify_text))
                .setContentIntent(open_main)
                .setAutoCancel(true)
                .build());
    }
}
