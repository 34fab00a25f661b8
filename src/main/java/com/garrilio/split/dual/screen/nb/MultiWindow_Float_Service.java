/*
 * An Android screen that lets the user switch a floating multi-window service on and off with a
 * tri-state toggle, and stores the choice under the FastSave key "MULTIWINDOW_SERVICE_ONOFF".
 * Turning the toggle on first checks whether the service is already running. If it is not, Android
 * M and later go through the overlay-permission check, which may open system settings and come
 * back through onActivityResult. Stopping goes only through a confirmation dialog, whose answer
 * sets both the toggle and the stored flag. While resumed, the activity publishes itself in the
 * static activity field, and it clears that field when destroyed.
 */
package com.garrilio.split.dual.screen.nb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.split.dual.screen.nb.multiwindowservice.MultiwindowViewService;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

public class MultiWindow_Float_Service extends AppCompatActivity {
    private static final String LOGTAG = "MainActivity";
    /**
     * Built once from the service class and reused for both starting and stopping, so both calls
     * address the same service.
     */
    Intent mMultiServiceIntent;
    TriStateToggleButton tstb_2;
    public static Activity activity;
    private MultiwindowViewService mMultiwindowViewService;
    /**
     * Request code for the overlay settings screen; onActivityResult matches on it to know the
     * user is returning from there.
     */
    public static final int Draw_OnWindow = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiwondow_float_service);

        RelativeLayout rel_back=findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // This instance only supplies its class, for the intent and the running check; the system
        // creates its own service instance from the intent.
        mMultiwindowViewService = new MultiwindowViewService() ;
        mMultiServiceIntent = new Intent(this, mMultiwindowViewService .getClass());
        tstb_2 = findViewById(R.id.tstb_2);



        // The toggle reflects the stored flag, not whether the service actually runs; with no
        // stored value, the default false shows it off.
        if (FastSave.getInstance().getBoolean("MULTIWINDOW_SERVICE_ONOFF",false)) {
             tstb_2.setToggleOn();
        } else {
            tstb_2.setToggleOff();

        }

        tstb_2.setOnToggleChanged(new TriStateToggleButton.OnToggleChanged() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onToggle(TriStateToggleButton.ToggleStatus toggleStatus, boolean booleanToggleStatus, int toggleIntValue) {
                switch (toggleStatus) {
                    case on:
                        // If the service is already running, turning the toggle on leads to the
                        // stop confirmation instead of a second start.
                        if (!isMyServiceRunning(mMultiwindowViewService.getClass())) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                checkDrawOverlayPermission();
                            } else {
                                StrtMultiWindowService();
                            }
                        } else {
                            StopMultiwindowService();
                        }

                        break;
                    case off:
                       StopMultiwindowService();
                        break;
                }

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Draw_OnWindow:
                // The settings screen returns no result, so the grant itself decides; without it
                // the service stays stopped and the toggle goes back off.
                if (Settings.canDrawOverlays(this)) {
                    StrtMultiWindowService();
                } else {
                    tstb_2.setToggleOff();
                }
                break;
        }
    }

    /**
     * Compares fully qualified class names against the system's list of running services.
     * Integer.MAX_VALUE places no cap on how many are listed, and a null manager counts as not
     * running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    Log.i("Service status", "Running");
                    return true;
                }
            }
        }
        Log.i("Service status", "Not running");
        return false;
    }



    /**
     * There are three outcomes: below M, or with the permission already granted, the service
     * starts at once; otherwise a dialog offers the settings screen or a cancel.
     */
    public  void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Screen Overlay").setMessage("Multi window will not run without screen Overlay permissions.")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The package URI opens the overlay permission page for this app
                                // only; the answer arrives in onActivityResult under
                                // Draw_OnWindow.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, Draw_OnWindow);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                // Resets the toggle so it does not show on while no service was
                                // started.
                                tstb_2.setToggleOff();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).create();
                dialog.show();
            } else {
                StrtMultiWindowService();
            }
        } else {
            StrtMultiWindowService();
        }
    }


    private void StrtMultiWindowService() {

        // Storing true before starting means the toggle restores as on the next time this screen
        // opens.
        FastSave.getInstance().saveBoolean("MULTIWINDOW_SERVICE_ONOFF", true);
        AppHelper.instance = this;

        if (FastSave.getInstance().getBoolean("MULTIWINDOW_SERVICE_ONOFF",false)) {
            // From Android O on, a service started this way must be started with
            // startForegroundService and must then call startForeground itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(mMultiServiceIntent);
            }else {
                startService(mMultiServiceIntent);
            }
        }

    }

    /**
     * Whatever leads here, the user must confirm before the service stops; the dialog's answer
     * decides the final toggle state.
     */
    private void StopMultiwindowService() {
        androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Multi window service Stop").setMessage("Are you sure, you want to stop this service?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The flag is cleared together with the stop, so reopening the screen
                        // shows the toggle off.
                        FastSave.getInstance().saveBoolean("MULTIWINDOW_SERVICE_ONOFF", false);
                        tstb_2.setToggleOff();
                        stopService(mMultiServiceIntent);

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Cancel puts the toggle back on, matching the service, which keeps
                        // running.
                        tstb_2.setToggleOn();
                        dialogInterface.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).create();
        alert.show();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The static field exposes the currently resumed screen to other code; onDestroy
            // clears it only if it still points here.
            this.activity = this;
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
        super.onBackPressed();
        finish();
    }
}
