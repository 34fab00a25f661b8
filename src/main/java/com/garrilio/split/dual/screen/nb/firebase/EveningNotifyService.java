/*
 * Schedules the daily reminder for 20:00 with notification id 4 and the evening text.
 */
package com.garrilio.split.dual.screen.nb.firebase;

import com.garrilio.split.dual.screen.nb.R;

/** Reminder at 8 in the evening. */
public class EveningNotifyService extends NotifyService {

    public EveningNotifyService() {
        super(20, 4, R.string.evening_notify_text);
    }
}
