/*
 * Decides whether a request URL goes to an ad host, while letting whitelisted hosts through. The
 * asset host list fills a static set once per process, but the whitelist is re-read from its table
 * on each construction. Both are checked against the host as Javascript.host reduces it.
 */
package com.garrilio.split.dual.screen.second.browser;

import android.content.Context;

import com.garrilio.split.dual.screen.database.RecordUnit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/** Ad hosts from assets/ad_hosts.txt, less the hosts the user whitelisted. */
public class AdBlock {
    private static final Set<String> hosts = new HashSet<>();
    private static final Set<String> white = new HashSet<>();

    public AdBlock(Context context) {
        synchronized (hosts) {
            // Only the first instance reads the asset; if that fails or yields nothing, the next
            // instance tries again.
            if (hosts.isEmpty()) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("ad_hosts.txt")))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!line.trim().isEmpty()) {
                            hosts.add(line.trim().toLowerCase());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Javascript.load(context, RecordUnit.TABLE_WHITELIST, white);
    }

    public boolean isWhite(String url) {
        return white.contains(Javascript.host(url));
    }

    /** True when the host or one of its parent domains serves ads and the host is not whitelisted. */
    public boolean isAd(String url) {
        if (isWhite(url)) {
            return false;
        }
        // Drops one label per step and stops before a bare top-level label: a.ads.example.com
        // checks itself, ads.example.com and example.com, never com.
        for (String host = Javascript.host(url); host.contains("."); host = host.substring(host.indexOf('.') + 1)) {
            if (hosts.contains(host)) {
                return true;
            }
        }
        return false;
    }
}
