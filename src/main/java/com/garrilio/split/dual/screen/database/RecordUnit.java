/*
 * Opens Ninja4.db at schema version 1 and builds its six tables when the file is first created.
 * Bookmarks and history hold a title, a URL and a time. The grid holds a title, a URL, a file name
 * and an ordinal. Three single-column tables hold hosts. RecordAction depends on these exact table
 * and column names.
 */
package com.garrilio.split.dual.screen.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The browser's one database file; the pane deletes it by this name when it is broken. */
public class RecordUnit extends SQLiteOpenHelper {
    public static final String TABLE_BOOKMARKS = "BOOKMARKS";
    public static final String TABLE_HISTORY = "HISTORY";
    public static final String TABLE_GRID = "GRID";
    // Host whitelists of AdBlock, Javascript and Cookie
    public static final String TABLE_WHITELIST = "WHITELIST";
    public static final String TABLE_JAVASCRIPT = "JAVASCRIPT";
    public static final String TABLE_COOKIE = "COOKIE";

    public RecordUnit(Context context) {
        // onCreate runs only when the file does not exist yet, so a schema change for existing
        // installs needs a higher version number handled in onUpgrade.
        super(context, "Ninja4.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique constraint is declared, so de-duplication by URL is left to
        // RecordAction.
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (TITLE TEXT, URL TEXT, TIME INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (TITLE TEXT, URL TEXT, TIME INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_GRID + " (TITLE TEXT, URL TEXT, FILENAME TEXT, ORDINAL INTEGER)");
        // The whitelist tables share one layout, a single DOMAIN column, which is what listDomains
        // reads.
        for (String table : new String[]{TABLE_WHITELIST, TABLE_JAVASCRIPT, TABLE_COOKIE}) {
            db.execSQL("CREATE TABLE " + table + " (DOMAIN TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
