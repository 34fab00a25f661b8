/*
 * Switches the SplitTileService component on or off from a three-state toggle, and saves the
 * choice under SPLIT_TILE_SERVICE_ONOFF in FastSave. The toggle is restored from that flag when
 * the screen is created. Each change writes the flag and sets the component's enabled state
 * through PackageManager; no service is started or stopped directly.
 */
package com.garrilio.split.dual.screen.nb;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

public class Split_Tile_Service extends AppCompatActivity {

    /**
     * Assigned in onResume and cleared in onDestroy only while it still points at this instance.
     */
    public static Activity activity;
    TriStateToggleButton tstb_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_tile_service);

        RelativeLayout rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tstb_1 = findViewById(R.id.tstb_1);

        // Restored from the saved flag with a false default; the component's actual enabled state
        // is not queried.
        if (FastSave.getInstance().getBoolean("SPLIT_TILE_SERVICE_ONOFF", false)) {
            tstb_1.setToggleOn();
        } else {
            tstb_1.setToggleOff();
        }
        tstb_1.setOnToggleChanged(new TriStateToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(TriStateToggleButton.ToggleStatus toggleStatus, boolean booleanToggleStatus, int toggleIntValue) {
                // Both values are rebuilt on each toggle change, and the ComponentName uses the
                // application context with the tile service class.
                PackageManager packageManager = getPackageManager();
                ComponentName componentName = new ComponentName(getApplicationContext(), SplitTileService.class);
                switch (toggleStatus) {
                    case on:
                        FastSave.getInstance().saveBoolean("SPLIT_TILE_SERVICE_ONOFF", true);
                        // DONT_KILL_APP keeps the app process running while the component state
                        // changes.
                        packageManager.setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                        break;
                    case off:
                        // The flag is written before the component is disabled, so a reopened
                        // screen shows off.
                        FastSave.getInstance().saveBoolean("SPLIT_TILE_SERVICE_ONOFF", false);
                        packageManager.setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Each resume stores this instance as the shared static reference.
            activity = this;
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        // Drop the static reference so the finished screen is not kept alive.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The on-screen back control in onCreate routes here too, so it matches the system back
        // key.
        super.onBackPressed();
        finish();
    }
}
