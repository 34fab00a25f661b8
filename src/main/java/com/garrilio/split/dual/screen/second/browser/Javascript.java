/*
 * Keeps the JavaScript whitelist and lends AdBlock and Cookie the loading and host-reducing
 * helpers they share.
 */
package com.garrilio.split.dual.screen.second.browser;

import android.content.Context;
import android.net.Uri;

import com.garrilio.split.dual.screen.database.RecordAction;
import com.garrilio.split.dual.screen.database.RecordUnit;

import java.util.HashSet;
import java.util.Set;

/** Hosts where JavaScript runs whatever the setting says. */
public class Javascript {
    private static final Set<String> white = new HashSet<>();

    public Javascript(Context context) {
        load(context, RecordUnit.TABLE_JAVASCRIPT, white);
    }

    public boolean isWhite(String url) {
        return white.contains(host(url));
    }

    // Shared with AdBlock and Cookie: each constructor re-reads its whitelist, so changes apply.
    static synchronized void load(Context context, String table, Set<String> set) {
        RecordAction action = new RecordAction(context);
        action.open(false);
        // Cleared first so domains removed from the table drop out instead of lingering.
        set.clear();
        set.addAll(action.listDomains(table));
        action.close();
    }

    static String host(String url) {
        // A null URL, or text with no host such as a bare word, yields an empty string.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return "";
        }
        host = host.toLowerCase();
        return host.startsWith("www.") ? host.substring(4) : host;
    }
}
