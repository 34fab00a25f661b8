/*
 * Two static activity helpers: one asks for write access to external storage on the API levels
 * that need a runtime grant, and the other applies AppTheme.
 */
package com.garrilio.split.dual.screen.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrilio.split.dual.screen.nb.R;

public class helper_main {
    // Downloads go to public storage, which needs this grant at run time only from 23 up to 28.
    public static void grantPermissionsStorage(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The call returns at once and the answer arrives later, with request code 1, in the
            // activity's permission-result callback; nothing here waits for it.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public static void setTheme(Context context) {
        // setTheme must run before the activity inflates its views, or those views keep the
        // previous theme.
        context.setTheme(R.style.AppTheme);
    }
}
