package com.garrilio.split.dual.screen.nb;

import android.os.Bundle;
import android.view.View;

/**
 * The single browser: the dual browser with its first pane hidden, so the full pane fills the screen.
 */
public class BrowserActivity extends DualBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.first_browser_layout).setVisibility(View.GONE);
    }
}
