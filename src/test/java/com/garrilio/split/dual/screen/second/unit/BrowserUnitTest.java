/*
 * Checks two helpers on their own under Robolectric. The first is BrowserUnit.queryWrapper, which
 * turns omnibox text into an address as given, an address with https added, or a search URL for
 * the engine chosen in default preferences. The second is AdBlock, whose isAd and isWhite answers
 * depend on a block list and on the whitelist table reached through RecordUnit.
 */
package com.garrilio.split.dual.screen.second.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;

import com.garrilio.split.dual.screen.database.RecordUnit;
import com.garrilio.split.dual.screen.second.browser.AdBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserUnitTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addressesLoadAsTheyAreOrWithHttps() {
        // Surrounding spaces are trimmed, and an address with a scheme is kept as written.
        assertEquals("http://a.org/x?q=1", BrowserUnit.queryWrapper(context, " http://a.org/x?q=1 "));
        assertEquals("about:blank", BrowserUnit.queryWrapper(context, "about:blank"));
        assertEquals("https://example.com/path", BrowserUnit.queryWrapper(context, "example.com/path"));
    }

    @Test
    public void wordsSearchOnTheChosenEngine() {
        assertEquals("https://www.google.com/search?q=split+screen",
                BrowserUnit.queryWrapper(context, "split screen"));
        // The dot does not make this an address, because the text also contains a space.
        assertEquals("https://www.google.com/search?q=v1.2+notes",
                BrowserUnit.queryWrapper(context, "v1.2 notes"));

        // Engine "2" is written with commit so the next call sees it; non-ASCII words come out
        // percent-encoded.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sp_search_engine", "2").commit();
        assertEquals("https://www.baidu.com/s?wd=%E5%88%86%E5%B1%8F",
                BrowserUnit.queryWrapper(context, "\u5206\u5c4f"));
    }

    @Test
    public void adHostsAndTheirSubdomainsAreBlockedUnlessWhitelisted() {
        AdBlock adBlock = new AdBlock(context);
        assertTrue(adBlock.isAd("https://doubleclick.net/ad.js"));
        // Subdomains of a blocked host are blocked too.
        assertTrue(adBlock.isAd("https://stats.g.doubleclick.net/x"));
        assertFalse(adBlock.isAd("https://www.example.com/"));

        ContentValues values = new ContentValues();
        values.put("DOMAIN", "doubleclick.net");
        RecordUnit unit = new RecordUnit(context);
        // The row is written straight into the table, and a new AdBlock is built afterwards before
        // checking.
        unit.getWritableDatabase().insert(RecordUnit.TABLE_WHITELIST, null, values);
        unit.close();
        adBlock = new AdBlock(context);
        assertTrue(adBlock.isWhite("https://www.doubleclick.net/"));
        // A whitelisted domain stops being an ad, and isWhite matches its www subdomain as well.
        assertFalse(adBlock.isAd("https://doubleclick.net/ad.js"));
    }
}
