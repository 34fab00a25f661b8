/*
 * Wraps the tables that RecordUnit creates behind one SQLiteDatabase handle set by open().
 * Bookmarks and history share the private insert, check, delete and list helpers, which match rows
 * by exact URL. Grid items and whitelist hosts use their own columns. Every method except open and
 * close dereferences the handle, so open must come first.
 */
package com.garrilio.split.dual.screen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garrilio.split.dual.screen.view.GridItem;

import java.util.ArrayList;
import java.util.List;

/** Bookmarks, history, home grid and host whitelists in Ninja4.db; open() before use, close() after. */
public class RecordAction {
    private final RecordUnit helper;
    /**
     * This is null until open() runs, so any call made before then throws a NullPointerException.
     */
    private SQLiteDatabase database;

    public RecordAction(Context context) {
        helper = new RecordUnit(context);
    }

    public void open(boolean rw) {
        // With rw false only reads are certain to work; the add, delete and clear methods need
        // open(true).
        database = rw ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    public void close() {
        helper.close();
    }

    public void addBookmark(Record record) {
        // insert adds a row even when the URL is already stored, so checkBookmark is the way to
        // avoid a duplicate bookmark.
        insert(RecordUnit.TABLE_BOOKMARKS, record);
    }

    public boolean checkBookmark(String url) {
        return check(RecordUnit.TABLE_BOOKMARKS, url);
    }

    public void deleteBookmark(Record record) {
        // The match is on the URL alone, so every row with that address is removed, whatever its
        // title or time.
        delete(RecordUnit.TABLE_BOOKMARKS, record.getURL());
    }

    public List<Record> listBookmarks() {
        // A null orderBy leaves the order to SQLite, and it is not guaranteed.
        return list(RecordUnit.TABLE_BOOKMARKS, null);
    }

    // A page visited again moves to the top instead of being listed twice.
    public void addHistory(Record record) {
        // Deleting before inserting keeps one row per URL. For example, visiting a page at time
        // 100 and again at 200 leaves a single row with TIME 200.
        delete(RecordUnit.TABLE_HISTORY, record.getURL());
        insert(RecordUnit.TABLE_HISTORY, record);
    }

    public void deleteHistory(Record record) {
        delete(RecordUnit.TABLE_HISTORY, record.getURL());
    }

    public void clearHistory() {
        // A null where clause deletes every row in the table.
        database.delete(RecordUnit.TABLE_HISTORY, null, null);
    }

    public List<Record> listHistory() {
        // The list is sorted newest first; because of addHistory, each URL appears once with its
        // latest visit time.
        return list(RecordUnit.TABLE_HISTORY, "TIME DESC");
    }

    public boolean addGridItem(GridItem item) {
        // A duplicate URL returns false without writing. Otherwise the result is true only if
        // insert did not report -1 for failure.
        if (checkGridItem(item.getURL())) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("TITLE", item.getTitle());
        values.put("URL", item.getURL());
        values.put("FILENAME", item.getFilename());
        values.put("ORDINAL", item.getOrdinal());
        return database.insert(RecordUnit.TABLE_GRID, null, values) != -1;
    }

    public boolean checkGridItem(String url) {
        return check(RecordUnit.TABLE_GRID, url);
    }

    public void deleteGridItem(GridItem item) {
        delete(RecordUnit.TABLE_GRID, item.getURL());
    }

    public List<GridItem> listGrid() {
        List<GridItem> list = new ArrayList<>();
        // Rows are sorted by ORDINAL ascending, and rows with equal ordinals have no defined
        // order.
        Cursor cursor = database.query(RecordUnit.TABLE_GRID, new String[]{"TITLE", "URL", "FILENAME", "ORDINAL"},
                null, null, null, null, "ORDINAL");
        while (cursor.moveToNext()) {
            // The getter indexes follow the projection above: 0 is the title, 1 the URL, 2 the
            // file name and 3 the ordinal.
            list.add(new GridItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
        }
        cursor.close();
        return list;
    }

    /** The hosts of one whitelist table of RecordUnit. */
    public List<String> listDomains(String table) {
        List<String> list = new ArrayList<>();
        // table should be one of RecordUnit's three single-column tables, because a table without
        // a DOMAIN column makes the query throw.
        Cursor cursor = database.query(table, new String[]{"DOMAIN"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    private void insert(String table, Record record) {
        ContentValues values = new ContentValues();
        values.put("TITLE", record.getTitle());
        values.put("URL", record.getURL());
        values.put("TIME", record.getTime());
        database.insert(table, null, values);
    }

    private boolean check(String table, String url) {
        // The query is parameterised and counts the matching rows, so a URL that appears twice
        // still gives true.
        return DatabaseUtils.queryNumEntries(database, table, "URL = ?", new String[]{url}) > 0;
    }

    private void delete(String table, String url) {
        database.delete(table, "URL = ?", new String[]{url});
    }

    private List<Record> list(String table, String orderBy) {
        List<Record> list = new ArrayList<>();
        // TIME is read with getLong to match the long that insert stored.
        Cursor cursor = database.query(table, new String[]{"TITLE", "URL", "TIME"}, null, null, null, null, orderBy);
        while (cursor.moveToNext()) {
            list.add(new Record(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        cursor.close();
        return list;
    }
}
