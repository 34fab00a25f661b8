package com.garrilio.split.dual.screen.nb.service;

import com.garrilio.split.dual.screen.nb.MyAccessibilityService;
import com.garrilio.split.dual.screen.nb.R;

/**
 * Floating button that toggles split screen (Split_Float_Service starts and stops it).
 */
public class FloatingViewService extends FloatingButtonService {

    public FloatingViewService() {
        super(1, R.string.split_float_button, R.string.split_float_notify_text);
    }

    @Override
    protected void onButtonTap() {
        MyAccessibilityService.toggleSplitScreen(this);
    }
}
