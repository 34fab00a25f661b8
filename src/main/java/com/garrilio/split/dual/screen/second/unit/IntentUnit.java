/*
 * Static flags set by one screen and read later by another, plus a helper that shares a page's
 * title and URL as plain text. The flags stay set until someone calls the setter with false;
 * nothing here clears them on read.
 */
package com.garrilio.split.dual.screen.second.unit;

import android.content.Context;
import android.content.Intent;

import com.garrilio.split.dual.screen.nb.R;

/** Flags that tell the browser pane, on resume, what changed while it was away. */
public class IntentUnit {
    private static Context context = null;
    private static boolean dbChange = false;
    private static boolean spChange = false;
    private static boolean clear = false;

    public static void setContext(Context context) {
        IntentUnit.context = context;
    }

    public static boolean isDBChange() {
        return dbChange;
    }

    public static void setDBChange(boolean change) {
        dbChange = change;
    }

    public static boolean isSPChange() {
        return spChange;
    }

    public static void setSPChange(boolean change) {
        spChange = change;
    }

    // Whether the pane is being destroyed (true) or only paused (false).
    public static void setClear(boolean b) {
        clear = b;
    }

    public static void share(Context context, String title, String url) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser wrapper makes the user pick a target app on each share, so no default app
        // takes it silently.
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_with)));
    }
}
