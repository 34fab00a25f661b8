package com.garrilio.split.dual.screen.second.browser;

import android.graphics.Bitmap;
import android.view.View;

/** A tab of the browser pane: a web page or a home, bookmark or history view. */
public interface AlbumController {
    /** The tab's chip in the tab strip. */
    View getAlbumView();

    void setAlbumCover(Bitmap bitmap);

    String getAlbumTitle();

    void setAlbumTitle(String title);

    void activate();

    void deactivate();

    /** 256 bookmarks, 257 history, 258 home grid, 259 web page. */
    int getFlag();
}
