package com.garrilio.split.dual.screen.nb.firebase;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.garrilio.split.dual.screen.nb.MainActivity;
import com.garrilio.split.dual.screen.nb.R;

import java.util.Calendar;

/**
 * Daily reminder: a plain start schedules the alarm, the alarm starts the same service with
 * ACTION_NOTIFY to post the notification. Subclasses give the hour and text.
 */
public abstract class NotifyService extends Service {

    static final String ACTION_NOTIFY = "NOTIFY";
    static final String CHANNEL_ID = "daily_reminder";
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
        if (intent != null && ACTION_NOTIFY.equals(intent.getAction())) {
            PostNotification();
        } else {
            ScheduleAlarm();
        }
        // Nothing to keep running: the alarm brings the service back.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void ScheduleAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // A passed hour today would fire at once; start tomorrow instead.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        PendingIntent pendingIntent = PendingIntent.getService(this, notify_id,
                new Intent(this, getClass()).setAction(ACTION_NOTIFY),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void PostNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open_main = PendingIntent.getActivity(this, notify_id,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        manager.notify(notify_id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_split_notify)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(notify_text))
                .setContentIntent(open_main)
                .setAutoCancel(true)
                .build());
    }
}
