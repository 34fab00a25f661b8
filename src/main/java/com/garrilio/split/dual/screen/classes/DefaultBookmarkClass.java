package com.garrilio.split.dual.screen.classes;

/**
 * One row of the dual browser's default-bookmark list: its icon and the site's address as shown.
 */
public class DefaultBookmarkClass {

    public int browser_img;
    public String browser_name;

    public DefaultBookmarkClass(int browser_img, String browser_name) {
        this.browser_img = browser_img;
        this.browser_name = browser_name;
    }
}
