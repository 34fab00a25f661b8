/*
 * Drives the dual browser pane under Robolectric through its own widgets. Each test starts with
 * open(), which empties the static BrowserContainer tab list and builds a fresh activity. The test
 * then clicks views, types into the omnibox and taps dialog buttons, running the main looper for a
 * second after each step so posted work finishes. Tabs are read back from BrowserContainer and
 * from the first child of the content frame, which is the tab on screen. Dialog helpers always act
 * on the dialog shown most recently.
 */
package com.garrilio.split.dual.screen.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilio.split.dual.screen.nb.BrowserActivity;
import com.garrilio.split.dual.screen.nb.DualBrowserActivity;
import com.garrilio.split.dual.screen.nb.R;
import com.garrilio.split.dual.screen.second.browser.BrowserContainer;
import com.garrilio.split.dual.screen.second.view.NinjaRelativeLayout;
import com.garrilio.split.dual.screen.second.view.NinjaWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.xmlpull.v1.XmlPullParser;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BrowserPaneTest {
    /**
     * What the default engine builds for the words "split screen": the space becomes a plus sign.
     */
    private static final String SEARCH = "https://www.google.com/search?q=split+screen";
    /**
     * Set by open(); every view helper reads from it, so each test must call open first.
     */
    private DualBrowserActivity activity;

    /**
     * BrowserContainer is static and outlives the activity, so without this the size checks would
     * also count tabs left by earlier tests.
     */
    @After
    public void clearTabs() {
        BrowserContainer.clear();
    }

    private void open(Class<? extends DualBrowserActivity> type, Intent intent) {
        // Clearing before the build makes the new pane's first tab index 0, so it starts with size
        // 1; this also lets one test call open repeatedly.
        BrowserContainer.clear();
        activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
    }

    private static void idle() {
        // Idling for a second runs work posted now or with a delay of up to one second; anything
        // posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * The cast to T is unchecked, so asking for the wrong widget type fails with
     * ClassCastException at the caller's assignment.
     */
    private <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        find(id).performClick();
        idle();
    }

    private static Dialog dialog() {
        // This is only the latest dialog, so if a click shows no dialog, callers act on the
        // previous one.
        return ShadowDialog.getLatestDialog();
    }

    private static void dialogClick(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    // The tab the content frame shows.
    private View shown() {
        // Assumes the frame holds just the current tab at index 0; an empty frame gives null.
        return ((ViewGroup) find(R.id.main_content2)).getChildAt(0);
    }

    /**
     * Fires IME_ACTION_GO as the keyboard's Go key would, then casts the shown tab, so it throws
     * if the input leaves a home tab on screen.
     */
    private NinjaWebView type(String text) {
        TextView input = find(R.id.main_omnibox_input2);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        return (NinjaWebView) shown();
    }

    private static String lastUrl(View web) {
        // The shadow only records the last loadUrl argument; nothing is fetched.
        return shadowOf((WebView) web).getLastLoadedUrl();
    }

    private void assertDialogSays(int text) {
        assertEquals(activity.getString(text), ((TextView) dialog().findViewById(R.id.dialog_text)).getText().toString());
    }

    @Test
    public void paneOpensOnStartTab() {
        open(DualBrowserActivity.class, null);
        NinjaRelativeLayout tab = (NinjaRelativeLayout) shown();
        assertEquals(1, BrowserContainer.size());
        // Both this test and headersSwitchTheHomeTab pair flag 258 with the home title and the
        // visible grid.
        assertEquals(258, tab.getFlag());
        assertEquals(activity.getString(R.string.album_title_home), tab.getAlbumTitle());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.home_grid2).getVisibility());
    }

    @Test
    public void omniboxLoadsAddressOrSearches() {
        open(BrowserActivity.class, null);
        NinjaWebView web = type("example.com");
        // Typing on the start tab puts the web view in the same slot, index 0, rather than adding
        // a tab.
        assertSame(web, BrowserContainer.get(0));
        assertEquals("https://example.com", lastUrl(web));
        // A second entry in the same tab reuses that WebView, so the search URL replaces its last
        // loaded address.
        type("split screen");
        assertEquals(SEARCH, lastUrl(web));
    }

    @Test
    public void scrollHidesTheToolbarWhenSetToHide() {
        // The value is written before open so the pane sees it when it is created; commit writes
        // it synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("sp_hideToolbar", "1").commit();
        open(DualBrowserActivity.class, null);
        type("example.com").scrollTo(0, 100);
        assertEquals(View.GONE, find(R.id.main_omnibox2).getVisibility());
    }

    @Test
    public void downloadReceiverIsDroppedWithThePane() {
        BrowserContainer.clear();
        // This uses the controller directly, not open(), because the test needs it to call
        // destroy.
        ActivityController<DualBrowserActivity> pane = Robolectric.buildActivity(DualBrowserActivity.class).setup();
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Exactly one receiver for ACTION_DOWNLOAD_COMPLETE must be registered on the application
        // after setup, and none after destroy.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size());
        pane.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).isEmpty());
    }

    @Test
    public void tabStripAddsSwitchesAndClosesTabsAfterConfirming() {
        open(DualBrowserActivity.class, null);
        NinjaWebView web = type("example.com");
        click(R.id.omnibox_tab_preview2);
        assertEquals(View.VISIBLE, find(R.id.tab_layout2).getVisibility());
        // Adding a tab gives the strip a second entry and puts a new home layout on screen.
        click(R.id.add_tab_layout2);
        ViewGroup strip = find(R.id.horizontal_scroll_tablist_layout2);
        assertEquals(2, strip.getChildCount());
        assertTrue(shown() instanceof NinjaRelativeLayout);

        strip.getChildAt(0).performClick();
        assertSame(web, shown());
        // Closes the second entry, the new home tab; the close first needs confirming in a dialog.
        strip.getChildAt(1).findViewById(R.id.album_close).performClick();
        assertDialogSays(R.string.toast_close_tab);
        dialogClick(R.id.action_ok);
        assertEquals(1, BrowserContainer.size());
        assertEquals(1, strip.getChildCount());
    }

    @Test
    public void closingLastHomeTabAsksToQuit() {
        open(BrowserActivity.class, null);
        // With only the start tab open, this button asks to quit, and OK finishes the activity.
        click(R.id.omnibox_home_preview2);
        assertDialogSays(R.string.toast_quit);
        dialogClick(R.id.action_ok);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headersSwitchTheHomeTab() {
        open(DualBrowserActivity.class, null);
        NinjaRelativeLayout tab = (NinjaRelativeLayout) shown();
        // These clicks are not followed by idle, so each header switch must take effect
        // synchronously.
        tab.findViewById(R.id.open_history2).performClick();
        assertEquals(257, tab.getFlag());
        assertEquals(activity.getString(R.string.album_title_history), tab.getAlbumTitle());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.open_historyView2).getVisibility());
        tab.findViewById(R.id.open_bookmark2).performClick();
        assertEquals(256, tab.getFlag());
        // Leaving history makes its view INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.open_historyView2).getVisibility());
        tab.findViewById(R.id.open_home2).performClick();
        assertEquals(258, tab.getFlag());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.home_grid2).getVisibility());
    }

    @Test
    public void findInPageShowsPanelAndEmptyQueryToasts() {
        open(BrowserActivity.class, null);
        type("example.com");
        click(R.id.omnibox_overflow2);
        // The More group holds the find-in-page row.
        dialogClick(R.id.floatButton_more);
        dialogClick(R.id.tv_searchSite);
        assertEquals(View.VISIBLE, find(R.id.main_search_panel2).getVisibility());
        assertEquals(View.GONE, find(R.id.main_omnibox2).getVisibility());

        click(R.id.main_search_up2);
        // An up-search with an empty box shows toast_input_empty.
        assertEquals(activity.getString(R.string.toast_input_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) find(R.id.main_search_box2)).setText("example");
        click(R.id.main_search_down2);
        // The count stays at one, so a search with text shows no further toast.
        assertEquals(1, ShadowToast.shownToastCount());
        click(R.id.main_search_cancel2);
        assertEquals(View.GONE, find(R.id.main_search_panel2).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.main_omnibox2).getVisibility());
    }

    @Test
    public void backAndForwardFollowHistory() {
        open(DualBrowserActivity.class, null);
        NinjaWebView web = type("a.org");
        // After the two pushes, b.org is current, as the back step landing on a.org shows.
        shadowOf(web).pushEntryToHistory("https://a.org");
        shadowOf(web).pushEntryToHistory("https://b.org");
        click(R.id.web_prev_nav2);
        assertEquals("https://a.org", web.getUrl());
        click(R.id.web_next_nav2);
        assertEquals("https://b.org", web.getUrl());
    }

    @Test
    public void refreshOnHttpOffersHttps() {
        open(BrowserActivity.class, null);
        NinjaWebView web = type("about:blank");
        // Running the client's success callbacks marks the view finished. The later loadUrl runs
        // none, so isLoadFinish is still true when refresh is clicked.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        type("http://example.com");
        assertTrue(web.isLoadFinish());
        click(R.id.omnibox_refresh2);
        assertDialogSays(R.string.toast_unsecured);
        dialogClick(R.id.action_ok);
        // Accepting the dialog reloads the same host over https.
        assertEquals("https://example.com", lastUrl(web));
    }

    @Test
    public void overflowMenuSwitchesItsThreeGroups() {
        open(DualBrowserActivity.class, null);
        type("example.com");
        click(R.id.omnibox_overflow2);
        dialogClick(R.id.floatButton_share);
        assertGroup(R.id.tv_shareLink, R.id.tv_saveBookmark, R.id.tv_settings);
        dialogClick(R.id.floatButton_save);
        assertGroup(R.id.tv_saveBookmark, R.id.tv_shareLink, R.id.tv_settings);
        dialogClick(R.id.floatButton_more);
        assertGroup(R.id.tv_searchSite, R.id.tv_shareLink, R.id.tv_saveBookmark);
    }

    /**
     * Looks up every row in the latest dialog: the chosen row must be VISIBLE and each other row
     * GONE.
     */
    private static void assertGroup(int shownRow, int... hiddenRows) {
        assertEquals(View.VISIBLE, dialog().findViewById(shownRow).getVisibility());
        for (int row : hiddenRows) {
            assertEquals(View.GONE, dialog().findViewById(row).getVisibility());
        }
    }

    @Test
    public void longPressOnLinkOffersShareOpenAndCopy() {
        open(BrowserActivity.class, null);
        NinjaWebView web = type("example.com");
        String link = "https://link.org/";
        // An anchor hit-test result carrying the link makes the view report a link under the
        // press.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));

        longPress(web);
        dialogClick(R.id.tv3_main_menu_share_link);
        // Share and open each start a chooser whose EXTRA_INTENT holds the real intent.
        // getNextStartedActivity removes it from the queue, so each check sees only its own start.
        Intent inner = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, inner.getStringExtra(Intent.EXTRA_TEXT));
        longPress(web);
        dialogClick(R.id.tv3_main_menu_open_link);
        inner = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, inner.getDataString());
        longPress(web);
        dialogClick(R.id.tv3_main_menu_copy_link);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // WebView's own performLongClick goes to the engine, absent here: call the listener it would.
    private static void longPress(WebView web) {
        // This throws NullPointerException if the pane never set a long-click listener on the
        // view.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        idle();
    }

    @Test
    public void pageAskingForNewWindowOpensTab() {
        open(DualBrowserActivity.class, null);
        NinjaWebView web = type("example.com");
        // The transport belongs to this WebView instance, and the message carries it to a handler
        // on the main looper.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // The arguments are isDialog false and isUserGesture true; the test expects a second tab
        // at index 1, shown and placed in the transport.
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message);
        idle();
        assertEquals(2, BrowserContainer.size());
        assertSame(transport.getWebView(), BrowserContainer.get(1));
        assertSame(transport.getWebView(), shown());
    }

    @Test
    public void sharedTextAndWebSearchOpenWebTabs() {
        open(BrowserActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "example.com"));
        assertEquals("https://example.com", lastUrl(shown()));
        // "query" is the key SearchManager.QUERY names for ACTION_WEB_SEARCH; its words load as a
        // search on the default engine.
        open(BrowserActivity.class, new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", "split screen"));
        assertEquals(SEARCH, lastUrl(shown()));
    }

    @Test
    public void eachLauncherShortcutOpensItsTab() throws Exception {
        XmlResourceParser xml = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.shortcuts);
        String ns = "http://schemas.android.com/apk/res/android";
        // These follow the file order of the intent tags; the other tests pair 257, 256 and 258
        // with the history, bookmark and home views.
        int[] flags = {257, 256, 258};
        int shortcut = 0;
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlPullParser.START_TAG && xml.getName().equals("intent")) {
                // Each intent is rebuilt from the android:action, targetPackage and targetClass
                // attributes, read in the android namespace.
                Intent intent = new Intent(xml.getAttributeValue(ns, "action"))
                        .setClassName(xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass"));
                assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
                open(BrowserActivity.class, intent);
                assertEquals(flags[shortcut++], ((NinjaRelativeLayout) shown()).getFlag());
            }
        }
        // Exactly three intent tags are expected: fewer fails here, while a fourth would overrun
        // flags with an index exception first.
        assertEquals(3, shortcut);
    }
}
