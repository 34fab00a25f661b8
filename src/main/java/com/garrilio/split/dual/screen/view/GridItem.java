package com.garrilio.split.dual.screen.view;

/** A page saved to the home grid; filename names its thumbnail in the app's files. */
public class GridItem {
    private final String title;
    private final String url;
    private final String filename;
    private final int ordinal;

    public GridItem(String title, String url, String filename, int ordinal) {
        this.title = title;
        this.url = url;
        this.filename = filename;
        this.ordinal = ordinal;
    }

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return url;
    }

    public String getFilename() {
        return filename;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
