/*
 * Holds the open tabs as one static, process-wide list, so every pane and helper sees the same
 * tabs in tab-strip order.
 */
package com.garrilio.split.dual.screen.second.browser;

import java.util.ArrayList;
import java.util.List;

/** The open tabs, in tab-strip order; static so they outlive the pane's views. */
public class BrowserContainer {
    private static final List<AlbumController> list = new ArrayList<>();

    public static AlbumController get(int index) {
        return list.get(index);
    }

    public static synchronized void add(AlbumController controller) {
        list.add(controller);
    }

    /**
     * Inserts at index, shifting the tab there and later ones right; index must be from 0 to
     * size().
     */
    public static synchronized void add(AlbumController controller, int index) {
        list.add(index, controller);
    }

    public static synchronized void set(AlbumController controller, int index) {
        list.set(index, controller);
    }

    public static int indexOf(AlbumController controller) {
        return list.indexOf(controller);
    }

    public static synchronized void remove(AlbumController controller) {
        list.remove(controller);
    }

    public static int size() {
        return list.size();
    }

    /**
     * Returns the backing list itself, so changes made through it reach every caller.
     */
    public static List<AlbumController> list() {
        return list;
    }

    public static synchronized void clear() {
        list.clear();
    }
}
