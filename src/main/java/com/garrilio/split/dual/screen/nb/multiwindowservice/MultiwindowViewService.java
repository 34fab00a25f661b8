package com.garrilio.split.dual.screen.nb.multiwindowservice;

import android.content.Intent;

import com.garrilio.split.dual.screen.nb.DualBrowserActivity;
import com.garrilio.split.dual.screen.nb.R;
import com.garrilio.split.dual.screen.nb.service.FloatingButtonService;

/**
 * Floating button that opens the dual browser beside the current app (MultiWindow_Float_Service
 * starts and stops it).
 */
public class MultiwindowViewService extends FloatingButtonService {

    public MultiwindowViewService() {
        super(2, R.string.multiwindow_float_button, R.string.multiwindow_notify_text);
    }

    @Override
    protected void onButtonTap() {
        startActivity(new Intent(this, DualBrowserActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
