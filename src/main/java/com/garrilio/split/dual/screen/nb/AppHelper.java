package com.garrilio.split.dual.screen.nb;

import android.app.Activity;

/**
 * Keeps the multi-window screen that started the floating multi-window service.
 */
public class AppHelper {

    public static Activity instance;
}
