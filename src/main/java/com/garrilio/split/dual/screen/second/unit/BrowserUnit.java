package com.garrilio.split.dual.screen.second.unit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.garrilio.split.dual.screen.nb.R;
import com.garrilio.split.dual.screen.second.view.NinjaToast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BrowserUnit {
    // Indexed by the sp_search_engine setting: "0" Google, "1" DuckDuckGo, "2" Baidu.
    private static final String[] SEARCH_ENGINES = {
            "https://www.google.com/search?q=", "https://duckduckgo.com/?q=", "https://www.baidu.com/s?wd="};

    /** True for text that names an address: with a scheme, or a host-like word (a dot, no spaces). */
    public static boolean isURL(String text) {
        return hasScheme(text) || (text.contains(".") && !text.matches("(?s).*\\s.*"));
    }

    private static boolean hasScheme(String text) {
        return text.matches("(?is)(https?|ftp|file|content|about|javascript|data|mailto|intent):.*");
    }

    /** What the omnibox text loads: the address itself, https:// before a bare host, or a search. */
    public static String queryWrapper(Context context, String text) {
        text = text.trim();
        if (isURL(text)) {
            return hasScheme(text) ? text : "https://" + text;
        }
        String engine = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.sp_search_engine), "0");
        try {
            return SEARCH_ENGINES[Integer.parseInt(engine)] + URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return SEARCH_ENGINES[0] + text;
        }
    }

    public static void copyURL(Context context, String url) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, url));
        NinjaToast.show(context, context.getString(R.string.toast_copy_successful));
    }

    /** Saves a PNG into the app's private files; false if it could not be written. */
    public static boolean bitmap2File(Context context, Bitmap bitmap, String filename) {
        try (FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** The bitmap saved by bitmap2File, or null if the file is missing. */
    public static Bitmap file2Bitmap(Context context, String filename) {
        try (FileInputStream in = context.openFileInput(filename)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
