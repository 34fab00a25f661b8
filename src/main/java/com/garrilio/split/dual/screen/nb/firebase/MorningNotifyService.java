/*
 * Schedules the daily reminder for 8:00 with notification id 3 and the morning text.
 */
package com.garrilio.split.dual.screen.nb.firebase;

import com.garrilio.split.dual.screen.nb.R;

/** Reminder at 8 in the morning. */
public class MorningNotifyService extends NotifyService {

    public MorningNotifyService() {
        super(8, 3, R.string.morning_notify_text);
    }
}
