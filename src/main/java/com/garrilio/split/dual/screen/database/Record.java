/*
 * An immutable page entry whose title, address and time map onto the TITLE, URL and TIME columns
 * that RecordAction reads and writes.
 */
package com.garrilio.split.dual.screen.database;

/** A bookmark or history row. */
public class Record {
    private final String title;
    private final String url;
    private final long time;

    public Record(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return url;
    }

    public long getTime() {
        return time;
    }
}
