/*
 * Keeps the cookie whitelist, re-read from its table into one static set on each construction, and
 * answers by exact host as Javascript.host reduces it.
 */
package com.garrilio.split.dual.screen.second.browser;

import android.content.Context;

import com.garrilio.split.dual.screen.database.RecordUnit;

import java.util.HashSet;
import java.util.Set;

/** Hosts where cookies are accepted whatever the setting says. */
public class Cookie {
    private static final Set<String> white = new HashSet<>();

    public Cookie(Context context) {
        Javascript.load(context, RecordUnit.TABLE_COOKIE, white);
    }

    public boolean isWhite(String url) {
        return white.contains(Javascript.host(url));
    }
}
