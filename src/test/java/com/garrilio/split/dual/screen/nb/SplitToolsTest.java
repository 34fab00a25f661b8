/*
 * Covers the split-screen tools: the option screens gated on accessibility, the quick-settings
 * tile, the two floating-button services and the morning and evening reminders. Each test builds
 * its activity or service directly with Robolectric and checks what the app left behind: started
 * or stopped intents, component enabled states, FastSave flags, window-manager overlays, scheduled
 * alarms and posted notifications. Tests that need MyAccessibilityService call
 * connectAccessibility, which keeps the controller in a field so the @After step can destroy it.
 * runFloatingButton and grantOverlayInSettings share the toggle flow between the split and
 * multi-window screens.
 */
package com.garrilio.split.dual.screen.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.split.dual.screen.nb.firebase.EveningNotifyService;
import com.garrilio.split.dual.screen.nb.firebase.MorningNotifyService;
import com.garrilio.split.dual.screen.nb.firebase.ReBootReceiver;
import com.garrilio.split.dual.screen.nb.multiwindowservice.MultiwindowViewService;
import com.garrilio.split.dual.screen.nb.service.FloatingViewService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplitToolsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only connectAccessibility sets this, so it stays null in tests that never connect, which is
     * why teardown checks for null.
     */
    private ServiceController<MyAccessibilityService> accessibility;

    @After
    public void disconnect() {
        if (accessibility != null) accessibility.destroy();
    }

    private MyAccessibilityService connectAccessibility() {
        // The service is created and then onServiceConnected is called directly. Until this
        // happens, the tile tap opens accessibility settings instead of splitting the screen.
        accessibility = Robolectric.buildService(MyAccessibilityService.class).create();
        accessibility.get().onServiceConnected();
        return accessibility.get();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void splitRowWithServiceEnabledLeadsToBothSettingScreens() {
        // The app counts the service as enabled only when both secure settings are written:
        // ACCESSIBILITY_ENABLED set to 1 and an entry of the form package/class.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + MyAccessibilityService.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rel_split_service);
        Intent next = shadowOf(main).getNextStartedActivity();
        // With the service enabled, the split row opens Split_Service_Option_Activity instead of
        // showing the accessibility dialog.
        assertEquals(Split_Service_Option_Activity.class.getName(), next.getComponent().getClassName());

        // No ad is loaded, so each row navigates at once.
        Split_Service_Option_Activity options = Robolectric.buildActivity(Split_Service_Option_Activity.class, next).setup().get();
        click(options, R.id.rel_tile_service);
        assertEquals(Split_Tile_Service.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        click(options, R.id.rel_float_service);
        assertEquals(Split_Float_Service.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tileToggleEnablesAndDisablesTileService() {
        Split_Tile_Service screen = Robolectric.buildActivity(Split_Tile_Service.class).setup().get();
        ComponentName tile = new ComponentName(app, SplitTileService.class);
        // Each tap on tstb_1 flips both the tile component's enabled state and
        // SPLIT_TILE_SERVICE_ONOFF: the first tap turns them on and the second turns them off.
        click(screen, R.id.tstb_1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(tile));
        assertTrue(FastSave.getInstance().getBoolean("SPLIT_TILE_SERVICE_ONOFF", false));
        click(screen, R.id.tstb_1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(tile));
        assertFalse(FastSave.getInstance().getBoolean("SPLIT_TILE_SERVICE_ONOFF", true));
    }

    @Test
    public void tileTapTogglesSplitScreenOrOpensAccessibilitySettings() {
        SplitTileService tile = Robolectric.setupService(SplitTileService.class);
        tile.onClick();
        // No accessibility service is connected yet, so the tap opens the accessibility settings
        // screen.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        MyAccessibilityService service = connectAccessibility();
        // Once the service is connected, the tap performs GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN
        // through it and starts no activity, so the activity queue is empty.
        tile.onClick();
        assertEquals(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN,
                (int) shadowOf(service).getGlobalActionsPerformed().get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Besides the screen's own window, only the floating button is an overlay.
    private List<View> overlays(ShadowWindowManagerImpl windows) {
        List<View> overlays = new ArrayList<>();
        for (View view : windows.getViews()) {
            // The cast expects every view on the window manager to carry
            // WindowManager.LayoutParams. Only views of the overlay type are kept.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) overlays.add(view);
        }
        return overlays;
    }

    /**
     * Switches the screen's toggle on, runs the service it starts (foreground, button on the
     * window manager), taps the button, then stops it with Yes.
     */
    private void runFloatingButton(Class<? extends Activity> screenClass, Class<? extends Service> serviceClass) {
        // Overlay permission is granted first, so tstb_2 starts the service directly without the
        // permission dialog that grantOverlayInSettings goes through.
        ShadowSettings.setCanDrawOverlays(true);
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        click(screen, R.id.tstb_2);
        // startService only queues the intent. The test then builds the service from that same
        // intent so that create and onStartCommand see its extras.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(serviceClass.getName(), started.getComponent().getClassName());

        // The service is started with flags 0 and start id 1.
        ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass, started).create().startCommand(0, 1);
        Service service = controller.get();
        // The service must be in the foreground with its notification attached.
        assertTrue(shadowOf(service).isLastForegroundNotificationAttached());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = overlays(windows);
        // Exactly one overlay, the floating button, must exist. Clicking it performs the tool's
        // action, which the caller checks after this returns.
        assertEquals(1, overlays.size());
        overlays.get(0).performClick();

        // A second tap on the toggle asks for confirmation. Yes stops the service, which shows up
        // in the stopped-service queue.
        click(screen, R.id.tstb_2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(serviceClass.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The controller is destroyed here to run onDestroy, which must take the floating button
        // off the window manager.
        controller.destroy();
        assertTrue(overlays(windows).isEmpty());
    }

    @Test
    public void floatToggleRunsButtonThatSplitsScreen() {
        // The service is connected first so that the floating button's click has a service to
        // perform the split action.
        MyAccessibilityService accessibilityService = connectAccessibility();
        runFloatingButton(Split_Float_Service.class, FloatingViewService.class);
        assertEquals(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN,
                (int) shadowOf(accessibilityService).getGlobalActionsPerformed().get(0));
        // After Yes stops the button, the screen's flag is false.
        assertFalse(FastSave.getInstance().getBoolean("SPLIT_FLOAT_SERVICE_ONOFF", true));
    }

    @Test
    public void multiWindowToggleRunsButtonThatOpensDualBrowserBeside() {
        runFloatingButton(MultiWindow_Float_Service.class, MultiwindowViewService.class);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DualBrowserActivity.class.getName(), opened.getComponent().getClassName());
        // The flags must match exactly. The dual browser opens beside the current window, and
        // NEW_TASK is needed because it is started from outside an activity.
        assertEquals(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        assertFalse(FastSave.getInstance().getBoolean("MULTIWINDOW_SERVICE_ONOFF", true));
    }

    // The overlay settings screen answers RESULT_CANCELED even when the user grants the permission.
    private void grantOverlayInSettings(Class<? extends Activity> screenClass, Class<? extends Service> serviceClass) {
        // Without overlay permission, tstb_2 shows a platform AlertDialog, not the androidx one
        // used in runFloatingButton, that leads to the overlay settings screen.
        ShadowSettings.setCanDrawOverlays(false);
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        click(screen, R.id.tstb_2);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The permission is granted while the user is away. On return, the screen starts the
        // service even though the result code is RESULT_CANCELED, so it goes by canDrawOverlays
        // and not by the result.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(serviceClass.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void overlayGrantedInSettingsStartsTheButtonOnReturn() {
        // The split screen and the multi-window screen share this flow, each with its own service.
        grantOverlayInSettings(Split_Float_Service.class, FloatingViewService.class);
        grantOverlayInSettings(MultiWindow_Float_Service.class, MultiwindowViewService.class);
    }

    @Test
    public void reminderServicesScheduleDailyAlarmsWhoseBroadcastsPostNotifications() {
        // Starting each reminder service schedules one repeating alarm, which gives two alarms in
        // all.
        Robolectric.buildService(MorningNotifyService.class).create().startCommand(0, 1);
        Robolectric.buildService(EveningNotifyService.class).create().startCommand(0, 1);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Each alarm repeats daily, fires in the future, and falls at hour 8 or hour 20 local
            // time.
            assertTrue(at.get(Calendar.HOUR_OF_DAY) == 8 || at.get(Calendar.HOUR_OF_DAY) == 20);

            assertTrue(shadowOf(alarm.operation).isBroadcast());
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(ReBootReceiver.class.getName(), fired.getComponent().getClassName());
            // Each alarm's operation is a broadcast to ReBootReceiver. Passing that saved intent
            // to onReceive posts one notification, so the two alarms give two notifications.
            new ReBootReceiver().onReceive(app, fired);
        }
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void bootCompletedStartsBothReminderServices() {
        // The same receiver handles BOOT_COMPLETED by starting the morning service and then the
        // evening service, in that order, because the queue is read in start order.
        new ReBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MorningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(EveningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
