// Small working replacement for AutoStartPermissionHelper, written from its callers: looks for
// a few phone makers' auto-start settings screens and opens the first that resolves.
package com.judemanutd.autostarter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class AutoStartPermissionHelper {
    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();

    // Xiaomi, Huawei, Oppo, Vivo.
    private static final ComponentName[] SCREENS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
    };

    public static AutoStartPermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean isAutoStartPermissionAvailable(Context context) {
        for (ComponentName screen : SCREENS) {
            if (resolves(context, screen)) {
                return true;
            }
        }
        return false;
    }

    public boolean getAutoStartPermission(Context context) {
        for (ComponentName screen : SCREENS) {
            if (resolves(context, screen)) {
                try {
                    context.startActivity(new Intent().setComponent(screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } catch (Exception e) {
                    // A maker's screen can resolve yet refuse outside callers; try the next one.
                }
            }
        }
        return false;
    }

    private static boolean resolves(Context context, ComponentName screen) {
        return context.getPackageManager().resolveActivity(new Intent().setComponent(screen), 0) != null;
    }
}
