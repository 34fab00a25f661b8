/*
 * Shows the given text as a short-length system toast.
 */
package com.garrilio.split.dual.screen.second.view;

import android.content.Context;
import android.widget.Toast;

public class NinjaToast {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
