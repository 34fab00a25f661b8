/*
 * Clears browsing data in one pass when started: the WebView cache unless its setting is off, and
 * cookies and history only when their settings are on. It does all the work synchronously in
 * onStartCommand and then stops itself.
 */
package com.garrilio.split.dual.screen.second.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garrilio.split.dual.screen.database.RecordAction;
import com.garrilio.split.dual.screen.nb.R;

/** Started when the browser pane quits with clear-on-quit on; clears what the settings choose. */
public class ClearService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean(getString(R.string.sp_clear_cache), true)) {
            // A throwaway WebView is made only because clearCache is an instance method; true also
            // deletes the disk cache files.
            WebView webView = new WebView(this);
            webView.clearCache(true);
            webView.destroy();
        }
        if (sp.getBoolean(getString(R.string.sp_clear_cookie), false)) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        if (sp.getBoolean(getString(R.string.sp_clear_history), false)) {
            RecordAction action = new RecordAction(this);
            action.open(true);
            action.clearHistory();
            action.close();
        }
        stopSelf();
        // Not sticky, so if the process dies the clearing is not retried.
        return START_NOT_STICKY;
    }
}
