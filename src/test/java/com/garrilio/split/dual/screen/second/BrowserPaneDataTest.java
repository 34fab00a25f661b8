/*
 * Drives the browser pane inside DualBrowserActivity from the user's side. Text typed in the
 * omnibox loads a tab, overflow-menu rows save bookmarks and home-grid items or share, and new
 * start tabs list what RecordAction stored. A second RecordAction handle, opened before each test,
 * seeds and checks the same tables that the pane writes. Tabs live in the static BrowserContainer,
 * so teardown clears it, and the helpers idle the main looper after each tap so that dialogs and
 * posted work are finished before assertions.
 */
package com.garrilio.split.dual.screen.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.split.dual.screen.activity.Settings_Activity;
import com.garrilio.split.dual.screen.database.Record;
import com.garrilio.split.dual.screen.database.RecordAction;
import com.garrilio.split.dual.screen.nb.DualBrowserActivity;
import com.garrilio.split.dual.screen.nb.R;
import com.garrilio.split.dual.screen.second.browser.BrowserContainer;
import com.garrilio.split.dual.screen.second.service.ClearService;
import com.garrilio.split.dual.screen.second.view.NinjaWebView;
import com.garrilio.split.dual.screen.view.GridItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowserPaneDataTest {
    private static final String URL = "https://a.org/";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<DualBrowserActivity> pane;
    private DualBrowserActivity activity;
    private RecordAction db;

    @Before
    public void open() {
        pane = Robolectric.buildActivity(DualBrowserActivity.class).setup();
        activity = pane.get();
        db = new RecordAction(app);
        db.open(true);
    }

    @After
    public void close() {
        db.close();
        // BrowserContainer holds tabs statically across activities. Clearing it keeps load()'s
        // get(0) pointing at this test's first tab.
        BrowserContainer.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Typed in the omnibox: the start tab becomes this web tab.
    private NinjaWebView load(String url) {
        AutoCompleteTextView input = activity.findViewById(R.id.main_omnibox_input2);
        input.setText(url);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        return (NinjaWebView) BrowserContainer.get(0);
    }

    private void menu(int row) {
        // The overflow button opens a dialog, and the menu rows are looked up in that latest
        // dialog.
        activity.findViewById(R.id.omnibox_overflow2).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        idle();
    }

    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    // A new start tab switched by its header to bookmarks or history.
    private ListView openList(int header) {
        activity.findViewById(R.id.add_tab_layout2).performClick();
        // The tab just added is the last one in BrowserContainer. Its header buttons switch its
        // list between bookmarks and history.
        View tab = (View) BrowserContainer.get(BrowserContainer.size() - 1);
        tab.findViewById(header).performClick();
        idle();
        return tab.findViewById(R.id.home_list2);
    }

    private String text(int id) {
        return activity.getString(id);
    }

    @Test
    public void savedBookmarkIsListedSortedAndSavedOnce() {
        load(URL);
        menu(R.id.tv_saveBookmark);
        assertEquals(text(R.string.toast_add_bookmark_successful), ShadowToast.getTextOfLatestToast());
        // Saving the same URL a second time gives the entry-exists toast, so bookmarks are
        // deduplicated by URL.
        menu(R.id.tv_saveBookmark);
        assertEquals(text(R.string.toast_entry_exists), ShadowToast.getTextOfLatestToast());

        db.addBookmark(new Record("Zeta", "https://z.org/", 1));
        ListView list = openList(R.id.open_bookmark2);
        assertEquals(2, list.getAdapter().getCount());
        // "Zeta" was added after the page's bookmark yet is listed first, so the list is not in
        // insertion order.
        assertEquals("Zeta", ((Record) list.getAdapter().getItem(0)).getTitle());
        assertEquals(URL, ((Record) list.getAdapter().getItem(1)).getURL());
    }

    @Test
    public void finishedPageShowsInHistory() {
        NinjaWebView web = load(URL);
        // History is written when the page finishes loading, so the test calls the installed
        // client's onPageFinished itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        ListView list = openList(R.id.open_history2);
        assertEquals(URL, ((Record) list.getAdapter().getItem(0)).getURL());
    }

    @Test
    public void saveToHomeStoresThumbnailAndDeleteRemovesBoth() {
        load(URL);
        menu(R.id.tv_saveStart);
        assertEquals(text(R.string.toast_add_to_home_successful), ShadowToast.getTextOfLatestToast());
        GridItem item = db.listGrid().get(0);
        File thumbnail = activity.getFileStreamPath(item.getFilename());
        // Saving to home stores a GridItem plus a non-empty thumbnail in the app's files under the
        // item's filename.
        assertTrue(thumbnail.length() > 0);

        activity.findViewById(R.id.add_tab_layout2).performClick();
        RecyclerView grid = ((View) BrowserContainer.get(1)).findViewById(R.id.home_grid2);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The holder is created and bound by hand so that row 0's delete button exists to click.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.delete_home).performClick();
        // Confirming with OK removes the adapter row, the database row and the thumbnail file.
        click(R.id.action_ok);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(db.listGrid().isEmpty());
        assertFalse(thumbnail.exists());
    }

    @Test
    public void longPressDeleteRemovesBookmarkRow() {
        db.addBookmark(new Record("A", URL, 1));
        ListView list = openList(R.id.open_bookmark2);
        // A long press on row 0 opens a menu dialog. Delete and then OK in the confirmation remove
        // both the list row and the stored bookmark.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        click(R.id.tv2_menu_delete);
        click(R.id.action_ok);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(db.checkBookmark(URL));
    }

    @Test
    public void shareCopyAndScreenshotAnswer() {
        load(URL);
        menu(R.id.tv_shareLink);
        // Sharing starts a chooser whose EXTRA_INTENT carries the page URL as EXTRA_TEXT.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(URL, sent.getStringExtra(Intent.EXTRA_TEXT));

        menu(R.id.tv_shareClipboard);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The screenshot is saved by an AsyncTask. The inline executor runs it at once, so the
        // share intent and the toast exist by the time menu() returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        menu(R.id.tv_shareScreenshot);
        sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri png = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(png.getPath()).length() > 0);
        // The toast text includes the path of the saved PNG.
        assertEquals(activity.getString(R.string.toast_screenshot_saved, png.getPath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changedSettingReachesOpenTabsOnResume() {
        NinjaWebView web = load(URL);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        Robolectric.buildActivity(Settings_Activity.class).setup();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sp_javascript", false).commit();
        // Pausing and resuming pushes the changed preference to the open tabs, so the same WebView
        // now has JavaScript off.
        pane.pause().resume();
        assertFalse(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void clearOnQuitClearsHistoryAndCookies() {
        // Clearing on quit needs all three preferences: the quit switch plus the history and
        // cookie choices.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sp_clear_quit", true)
                .putBoolean("sp_clear_history", true).putBoolean("sp_clear_cookie", true).commit();
        db.addHistory(new Record("A", URL, 1));
        CookieManager.getInstance().setCookie(URL, "a=1");
        // Destroying the pane starts ClearService instead of clearing inline, and the test then
        // runs that service from the started intent.
        pane.pause().stop().destroy();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClearService.class.getName(), started.getComponent().getClassName());
        ClearService service = Robolectric.buildService(ClearService.class, started).create().startCommand(0, 1).get();
        assertTrue(db.listHistory().isEmpty());
        assertNull(CookieManager.getInstance().getCookie(URL));
        // After clearing, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
