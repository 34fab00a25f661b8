package com.garrilio.split.dual.screen.nb.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the reminder when its alarm fires. Alarms are lost on reboot, so both reminder services
 * are started again to reschedule them.
 */
public class ReBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NotifyService.ACTION_NOTIFY.equals(intent.getAction())) {
            NotifyService.PostNotification(context, intent.getIntExtra(NotifyService.EXTRA_ID, 0),
                    intent.getIntExtra(NotifyService.EXTRA_TEXT, 0));
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, MorningNotifyService.class));
            context.startService(new Intent(context, EveningNotifyService.class));
        }
    }
}
