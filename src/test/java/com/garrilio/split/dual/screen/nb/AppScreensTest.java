/*
 * Drives the app's screens under Robolectric by building activities, clicking their rows and
 * reading which activity, service or dialog each click produced. Screens built through open() are
 * recorded, and the @After step destroys them so the browser pane's static tab list is emptied
 * between tests. The app's ad and billing paths are set and read through FastSave flags such as
 * GOOGLE_PLAY_STORE_USERS_ONLY and REMOVE_ADS. The click and answer helpers idle the main looper
 * after each tap, so posted work such as showing or dismissing a dialog has run before the
 * assertions look.
 */
package com.garrilio.split.dual.screen.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.split.dual.screen.nb.firebase.MorningNotifyService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * These are the controllers of the screens built by open(), kept so that closeScreens can
     * destroy them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen) {
        // setup() runs create, start, resume and visible, so the views can be found and clicked
        // straight away.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        return controller.get();
    }

    // The browser pane keeps its tabs in a static list until its activity is destroyed.
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    private static String nextScreen(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so calls made one after another
        // read launches one after another. If nothing was started it returns null, and
        // getComponent then throws a NullPointerException.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static Dialog click(Activity screen, int row) {
        screen.findViewById(row).performClick();
        // Idling runs whatever the click posted, so a dialog it shows is already the latest one
        // when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This returns the most recently shown dialog, which can be an older one if the click
        // showed none.
        return ShadowDialog.getLatestDialog();
    }

    private static void answer(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartsWithNativeIdsAndHomeOpens() {
        // The Robolectric application is the manifest's Application class, so this confirms that
        // FireBaseInitializeApp is the one that started.
        assertTrue(app instanceof FireBaseInitializeApp);
        for (String id : new String[]{eu_consent_Helper.ad_mob_pub_id, eu_consent_Helper.ad_mob_app_id,
                eu_consent_Helper.ad_mob_banner_ad_id, eu_consent_Helper.ad_mob_interstitial_ad_id,
                eu_consent_Helper.ad_mob_native_ad_id, eu_consent_Helper.ad_mob_banner_rect_ad_id,
                eu_consent_Helper.MERCHANT_ID, eu_consent_Helper.In_App_Public_Key,
                eu_consent_Helper.fb_native_banner_id, eu_consent_Helper.fb_native_id,
                eu_consent_Helper.fb_rectangle_id, eu_consent_Helper.fb_interstitial_id}) {
            // Each ad, billing and key id that the helper class exposes must be non-empty once the
            // app has started.
            assertFalse(id.isEmpty());
        }
        // Not installed by the store here.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));
        // With the defaults above, HomeActivity opens and its dual-screen row is visible.
        assertTrue(open(HomeActivity.class).findViewById(R.id.rltv_dual_screen).isShown());
    }

    @Test
    public void installerCheckTrustsOnlyTheStore() {
        // The Robolectric package manager lets the test set the installer. verifyInstallerId
        // accepts the store's package name and rejects any other, such as this sideload name.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertTrue(FireBaseInitializeApp.verifyInstallerId(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.sideload");
        assertFalse(FireBaseInitializeApp.verifyInstallerId(app));
    }

    @Test
    public void homeRowsOpenBrowsersRateAndPrivacy() {
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.rltv_single_screen).performClick();
        assertEquals(BrowserActivity.class.getName(), nextScreen(home));
        home.findViewById(R.id.rltv_dual_screen).performClick();
        assertEquals(DualBrowserActivity.class.getName(), nextScreen(home));
        home.findViewById(R.id.img_rateus).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row first tries the market: scheme with the app's own package id.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        // The privacy row shows a dialog whose message is the privacy_policy string.
        Dialog privacy = click(home, R.id.img_privacy);
        assertEquals(app.getString(R.string.privacy_policy),
                ((TextView) privacy.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void rateOpensTheWebPageWithoutAStoreApp() {
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // being recorded. The market: intent therefore has no handler, and RateScreen falls back
        // to the web address.
        shadowOf(app).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the VIEW intent for the web URL gets a resolver, which leaves market: unresolved.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        HomeActivity home = open(HomeActivity.class);
        home.RateScreen();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void mainOpensWithRowsToItsScreensAndDialogs() {
        MainActivity main = open(MainActivity.class);
        // No maker auto-start screen here; no store install, so no ad.
        assertEquals(View.GONE, main.findViewById(R.id.start_rel_auto_mode).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ad_layout).getVisibility());
        // MainActivity starts MorningNotifyService while it is created, so that service is the
        // first one in the started queue.
        assertEquals(MorningNotifyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        main.findViewById(R.id.rel_setting).performClick();
        assertEquals(Admob_Native_Admob_Intersital_SettingsActivity.class.getName(), nextScreen(main));
        main.findViewById(R.id.rel_multi_service).performClick();
        assertEquals(MultiWindow_Float_Service.class.getName(), nextScreen(main));
        main.findViewById(R.id.rel_dual_service).performClick();
        assertEquals(DualBrowserActivity.class.getName(), nextScreen(main));
        // The accessibility service is off.
        Dialog split = click(main, R.id.rel_split_service);
        // With no accessibility service enabled, the split row shows a dialog that mentions
        // Accessibility instead of opening a screen; SplitToolsTest covers the enabled case.
        assertTrue(((TextView) split.findViewById(android.R.id.message)).getText().toString().contains("Accessibility"));
        split.dismiss();
        Dialog remove_ads = click(main, R.id.rel_remove_ads);
        assertEquals("Confirm Your In-App Purchase",
                ((TextView) remove_ads.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        // The billing stand-in offers no product, so nothing is bought.
        remove_ads.findViewById(R.id.dialog_conform_btn_yes).performClick();
        // Yes closes the dialog even though nothing is bought, and REMOVE_ADS stays false.
        assertFalse(remove_ads.isShowing());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
    }

    @Test
    public void storeInstallLoadsTheNativeAdButNoneIsServed() {
        // Setting this before the screen opens makes MainActivity take the store-install path,
        // which makes the ad layout visible.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        MainActivity main = open(MainActivity.class);
        // Idling runs any posted ad work. The native container then still has zero children
        // because no ad comes back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.native_ad_layout)).getChildCount());
    }

    @Test
    public void mainBackAsksAndFinishesOnYes() {
        MainActivity main = open(MainActivity.class);
        // Back shows a confirmation dialog instead of finishing at once.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The negative answer leaves the activity running, and the positive one below finishes it.
        answer(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsConsentRowStoresTheChoice() {
        Admob_Native_Admob_Intersital_SettingsActivity settings = open(Admob_Native_Admob_Intersital_SettingsActivity.class);
        // Answering No sets ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS. Answering Yes afterwards
        // turns SHOW_NON_PERSONALIZE_ADS back off.
        answer(click(settings, R.id.rel_ads_consent), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        answer(click(settings, R.id.rel_ads_consent), DialogInterface.BUTTON_POSITIVE);
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
        // The back row finishes the settings screen.
        settings.findViewById(R.id.rel_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void dualBrowserFirstPaneLoadsTypedAddressAndBookmark() {
        DualBrowserActivity dual = open(DualBrowserActivity.class);
        // DualBrowserActivity publishes itself in a static field, and the field must hold this
        // instance.
        assertSame(dual, DualBrowserActivity.dualBrowserActivity);
        assertTrue(dual.findViewById(R.id.first_browser_layout).isShown());
        // The second pane is a platform fragment placed in second_browser_container, so it is
        // reached through getFragmentManager.
        assertTrue(dual.getFragmentManager().findFragmentById(R.id.second_browser_container).getView().isShown());
        WebView web = dual.findViewById(R.id.web_first);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        RecyclerView bookmarks = dual.findViewById(R.id.recycler_default_bookmark);
        assertTrue(bookmarks.isShown());
        // Row 1 is the second default bookmark. Tapping it loads that address in the first pane's
        // WebView and hides the bookmark list.
        bookmarks.getChildAt(1).performClick();
        assertEquals("https://wikipedia.org", shadowOf(web).getLastLoadedUrl());
        assertFalse(bookmarks.isShown());
        EditText address = dual.findViewById(R.id.edt_first_url);
        address.setText("https://example.com/");
        // The GO action loads the typed text exactly as it was entered.
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void singleBrowserHidesTheFirstPane() {
        BrowserActivity single = open(BrowserActivity.class);
        // The single browser uses the same ids but hides the first pane, so only the fragment pane
        // remains.
        assertEquals(View.GONE, single.findViewById(R.id.first_browser_layout).getVisibility());
        assertNotNull(single.getFragmentManager().findFragmentById(R.id.second_browser_container).getView());
    }
}
