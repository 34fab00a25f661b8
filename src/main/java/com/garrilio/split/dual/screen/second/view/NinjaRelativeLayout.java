/*
 * Lets a non-web view act as a browser tab: its chip, title and cover calls go to an AlbumChip
 * built in the constructor, and activate and deactivate only toggle the chip's selected look.
 */
package com.garrilio.split.dual.screen.second.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrilio.split.dual.screen.second.browser.AlbumController;
import com.garrilio.split.dual.screen.second.browser.BrowserController;

/**
 * The home grid (flag 258), bookmarks (256) or history (257) tab; the root of main_home_second.
 */
public class NinjaRelativeLayout extends RelativeLayout implements AlbumController {
    private final AlbumChip chip;
    /**
     * Stays 0 until setFlag is called.
     */
    private int flag;

    public NinjaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The chip is bound to this layout, so a tap shows or closes this very tab.
        chip = new AlbumChip(context, this);
    }

    /**
     * Must be called before the chip is tapped, since its click handlers call the controller
     * directly.
     */
    public void setBrowserController(BrowserController browserController) {
        chip.controller = browserController;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int getFlag() {
        return flag;
    }

    @Override
    public View getAlbumView() {
        return chip.view;
    }

    @Override
    public void setAlbumCover(Bitmap bitmap) {
        chip.setCover(bitmap);
    }

    @Override
    public String getAlbumTitle() {
        return chip.getTitle();
    }

    @Override
    public void setAlbumTitle(String title) {
        chip.setTitle(title);
    }

    @Override
    public void activate() {
        chip.view.setSelected(true);
    }

    @Override
    public void deactivate() {
        chip.view.setSelected(false);
    }
}
