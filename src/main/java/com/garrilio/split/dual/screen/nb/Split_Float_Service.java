/*
 * Lets the user switch a floating-button service on and off from a three-state toggle, and saves
 * the choice under SPLIT_FLOAT_SERVICE_ONOFF in FastSave. Turning the toggle on when the service
 * is not running goes through checkDrawOverlayPermission on API 23 and up. That method either
 * starts the service at once or shows a dialog that sends the user to the overlay settings screen,
 * whose return is handled in onActivityResult under Draw_OnWindow. Stopping always goes through
 * the confirmation dialog in StopService. Every dialog outcome sets the toggle back to match
 * whether the service was started or left running.
 */
package com.garrilio.split.dual.screen.nb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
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
import com.garrilio.split.dual.screen.nb.service.FloatingViewService;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

public class Split_Float_Service extends AppCompatActivity {

    /**
     * Set to the resumed instance in onResume and cleared in onDestroy only while it still points
     * at this instance.
     */
    public static Activity activity;
    private static final String LOGTAG = "MainActivity";
    /**
     * Built once in onCreate and reused by both startService and stopService, so both calls target
     * the same service class.
     */
    Intent mServiceIntent;
    TriStateToggleButton tstb_2;
    public static final int Draw_OnWindow = 101;

    /**
     * Created only to get its class for the intent and the running check; the system creates its
     * own instance when the intent starts the service.
     */
    private FloatingViewService mFloatingViewService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_float_service);

        RelativeLayout rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The intent must exist before the toggle listener is attached, because every start and
        // stop path uses mServiceIntent.
        mFloatingViewService = new FloatingViewService();
        mServiceIntent = new Intent(this, mFloatingViewService.getClass());

        tstb_2 = findViewById(R.id.tstb_2);

        // The toggle is restored from the saved flag rather than from the running-service list,
        // and the false default shows it off on first launch.
        if (FastSave.getInstance().getBoolean("SPLIT_FLOAT_SERVICE_ONOFF", false)) {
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
                        // If the toggle turns on while the service is already running, this branch
                        // goes to StopService, which asks whether to stop it.
                        if (!isMyServiceRunning(mFloatingViewService.getClass())) {

                            // Settings.canDrawOverlays exists only from API 23, so older versions
                            // start the service without a permission check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                checkDrawOverlayPermission();
                            } else {
                                StrtService();
                            }
                        } else {
                            StopService();
                        }
                        break;
                    // Turning off never stops the service directly; StopService asks first and
                    // puts the toggle back on if the user cancels.
                    case off:
                        StopService();
                        break;
                }
            }
        });
    }


    /**
     * Callback received when returning from the overlay permission settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay settings request (101) is handled. That screen returns no result, so
        // the service starts only when the grant is there; else the toggle goes back off.
        if (requestCode == Draw_OnWindow) {
            if (Settings.canDrawOverlays(this)) {
                StrtService();
            } else {
                tstb_2.setToggleOff();
            }
        }
    }

    /**
     * Check if Service Running
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Matches running services by fully qualified class name, and returns false when the
        // ActivityManager is null or when no entry matches.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            // Passing Integer.MAX_VALUE as the limit keeps the service from being cut off the
            // returned list.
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
     * Check Overlay Permission in API levels
     */
    public void checkDrawOverlayPermission() {
        /** check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With the grant already in place the service starts at once; without it, a dialog
            // explains why the settings screen is needed.
            if (!Settings.canDrawOverlays(this)) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                // Setting alert dialog title
                alertDialogBuilder.setTitle("Screen Overlay");
                // Setting alert dialog message
                alertDialogBuilder.setMessage("Float button will not run without screen Overlay permissions.");
                // Setting positive button click listener
                alertDialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // if not construct intent to request permission
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        // request permission via start activity for result
                        startActivityForResult(intent, Draw_OnWindow);
                    }
                });
                // Setting negative button click listener
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On pressing cancel button
                        dialog.dismiss();
                        // Cancel leaves the service unstarted, so the toggle is turned back off to
                        // match.
                        tstb_2.setToggleOff();
                    }
                });
                // Create Alert Dialog
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.show();

            } else {
                StrtService();
            }
        } else {
            StrtService();
        }
    }

    /**
     * Saves the on flag, then starts the service. On API 26 and up it uses startForegroundService,
     * which requires the started service to call startForeground soon after.
     */
    private void StrtService() {
        FastSave.getInstance().saveBoolean("SPLIT_FLOAT_SERVICE_ONOFF", true);
        // The flag is read back right after the write above, so this block runs whenever FastSave
        // returns the true just stored.
        if (FastSave.getInstance().getBoolean("SPLIT_FLOAT_SERVICE_ONOFF", false)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(mServiceIntent);
            } else {
                startService(mServiceIntent);
            }
            // Needed when the start comes from the dialog or from onActivityResult rather than
            // from the toggle itself, so the toggle ends up on.
            tstb_2.setToggleOn();
        }
    }

    /**
     * Only Yes clears the saved flag and stops the service. Cancel sets the toggle back on because
     * the service keeps running.
     */
    private void StopService() {
        final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // Setting alert dialog title
        alertDialogBuilder.setTitle("Float service Stop");
        // Setting alert dialog message
        alertDialogBuilder.setMessage("Are you sure, you want to stop this service?");
        // Setting positive button click listener
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is cleared before stopping, so a reopened screen restores the toggle as
                // off.
                FastSave.getInstance().saveBoolean("SPLIT_FLOAT_SERVICE_ONOFF", false);
                stopService(mServiceIntent);
                tstb_2.setToggleOff();
            }
        });
        // Setting negative button click listener
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On pressing cancel button
                tstb_2.setToggleOn();
                dialog.dismiss();
            }
        });
        // Create Alert Dialog
        androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.show();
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
        // The on-screen back control in onCreate routes here too, so it behaves the same as the
        // system back key.
        super.onBackPressed();
        finish();
    }
}
