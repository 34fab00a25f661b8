package com.garrilio.split.dual.screen.second.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Declared for the browser pane, which stops it; nothing starts it. */
public class HolderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
