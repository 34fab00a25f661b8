package com.garrilio.split.dual.screen.nb;

import android.service.quicksettings.TileService;

/**
 * Quick-settings tile, enabled from Split_Tile_Service: a tap toggles split screen.
 */
public class SplitTileService extends TileService {

    @Override
    public void onClick() {
        super.onClick();
        MyAccessibilityService.toggleSplitScreen(this);
    }
}
