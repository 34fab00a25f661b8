package com.garrilio.split.dual.screen.second.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layout that holds the whole pane. It has no sliding cover here: it keeps the cover height
 * the fragment computes and tells its listener when the pane is collapsed for a new window.
 */
public class SwitcherPanel extends RelativeLayout {
    public interface StatusListener {
        void onCollapsed();
    }

    private StatusListener statusListener;
    private float coverHeight;

    public SwitcherPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void collapsed() {
        if (statusListener != null) {
            statusListener.onCollapsed();
        }
    }

    public void setCoverHeight(float coverHeight) {
        this.coverHeight = coverHeight;
    }

    /** A panel shorter than the cover means the keyboard is up: lay out again at that height. */
    public void fixKeyBoardShowing(int height) {
        if (height < coverHeight) {
            requestLayout();
        }
    }
}
