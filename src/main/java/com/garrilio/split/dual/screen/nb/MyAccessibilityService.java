package com.garrilio.split.dual.screen.nb;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

/**
 * Splits the screen for the tile and the floating button: only an accessibility service may
 * toggle split screen.
 */
public class MyAccessibilityService extends AccessibilityService {

    // Set only while the system keeps the service connected.
    static MyAccessibilityService instance;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * Toggles split screen when the service is connected; otherwise opens the accessibility
     * settings so the user can turn it on.
     */
    public static void toggleSplitScreen(Context context) {
        if (instance != null) {
            instance.performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
            return;
        }
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
