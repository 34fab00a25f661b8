/*
 * Runs a tabbed web browser inside a Fragment. Each tab is either a NinjaWebView page or a
 * NinjaRelativeLayout home panel that lists the saved grid, bookmarks or history. All tabs are
 * kept in the shared BrowserContainer list and mirrored, in the same order, by album views in
 * horizontal_scroll_tablist_layout2, and exactly one is attached to contentFrame2 as
 * currentAlbumController2. onCreateView inflates the layout and calls findID, which loads
 * preferences, wires the omnibox, search panel and switcher, registers a download-complete
 * receiver and finally routes the host activity's intent through dispatchIntent to open the first
 * tab. The tabs call back through the BrowserController methods for progress, new windows,
 * fullscreen video, file choosing and long presses. Bottom sheets for menus and confirmations all
 * reuse the single bottomSheetDialog2 field, so each handler cancels whichever sheet was shown
 * last.
 */
package com.garrilio.split.dual.screen.second.Fragment;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.split.dual.screen.activity.Settings_Activity;
import com.garrilio.split.dual.screen.activity.helper_main;
import com.garrilio.split.dual.screen.database.Record;
import com.garrilio.split.dual.screen.database.RecordAction;
import com.garrilio.split.dual.screen.nb.DualBrowserActivity;
import com.garrilio.split.dual.screen.nb.R;
import com.garrilio.split.dual.screen.second.Task.ScreenshotTask;
import com.garrilio.split.dual.screen.second.browser.AdBlock;
import com.garrilio.split.dual.screen.second.browser.AlbumController;
import com.garrilio.split.dual.screen.second.browser.BrowserContainer;
import com.garrilio.split.dual.screen.second.browser.BrowserController;
import com.garrilio.split.dual.screen.second.browser.Cookie;
import com.garrilio.split.dual.screen.second.browser.Javascript;
import com.garrilio.split.dual.screen.second.service.ClearService;
import com.garrilio.split.dual.screen.second.service.HolderService;
import com.garrilio.split.dual.screen.second.unit.BrowserUnit;
import com.garrilio.split.dual.screen.second.unit.IntentUnit;
import com.garrilio.split.dual.screen.second.unit.ViewUnit;
import com.garrilio.split.dual.screen.second.view.Adapter_Record;
import com.garrilio.split.dual.screen.second.view.CompleteAdapter;
import com.garrilio.split.dual.screen.second.view.FullscreenHolder;
import com.garrilio.split.dual.screen.second.view.NinjaRelativeLayout;
import com.garrilio.split.dual.screen.second.view.NinjaToast;
import com.garrilio.split.dual.screen.second.view.NinjaWebView;
import com.garrilio.split.dual.screen.second.view.SwitcherPanel;
import com.garrilio.split.dual.screen.view.GridItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mobapphome.mahencryptorlib.MAHEncryptor;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_second_browser extends Fragment implements BrowserController, View.OnClickListener {
    Context context2;
    View fragmentView_second;
    private ImageView web_prev_nav2, web_next_nav2;
    ImageView omnibox_home_preview2;
    private LinearLayout tv2_menu_delete2, tv2_menu_newTab_open2;
    /**
     * A typed null that is passed as the parent when inflating a home tab, so the layout is
     * inflated without being attached to any root.
     */
    private final ViewGroup nullParent2 = null;
    /**
     * A 4x5 ColorMatrix that turns each colour channel c into 255 - c and leaves alpha as it is.
     * For example, red 200 becomes 55, and pure white becomes black.
     */
    private static final float[] NEGATIVE_COLOR = {
            -1.0f, 0, 0, 0, 255,
            0, -1.0f, 0, 0, 255,
            0, 0, -1.0f, 0, 255,
            0, 0, 0, 1.0f, 0
    };
    private BottomSheetDialog bottomSheetDialog2;
    private SwitcherPanel switcherPanel2;
    private FrameLayout contentFrame2,fullscreenHolder2;
    RelativeLayout add_tab_layout2;
    HorizontalScrollView horizontal_scroll_tablist2;
    LinearLayout horizontal_scroll_tablist_layout2;
    private RelativeLayout tab_layout2;

    private TextView dialogTitle2, omniboxTitle2;
    private SharedPreferences sp2;
    private AutoCompleteTextView inputBox2;

    private ProgressBar progressBar2;
    private NinjaRelativeLayout ninjaRelativeLayout2;
    private NinjaWebView ninjaWebView2;
    private RelativeLayout omnibox2, searchPanel2;
    private EditText searchBox2;
    private View customView2;
    private View floatButton_shareView2, floatButton_moreView2, floatButton_saveView2;
    private LinearLayout floatButton_saveLayout2, floatButton_shareLayout2;
    /**
     * Pixel sizes read from dimension resources in findID. The 156x117 dp pair sizes home-grid
     * thumbnails, the 144x108 dp pair sizes tab covers, and 108 dp plus 16 dp are subtracted when
     * the switcher cover height is computed.
     */
    private float dimen156dp2, dimen144dp2, dimen117dp2, dimen108dp2, dimen16dp2;
    /**
     * shortAnimTime2 is the platform's short animation time in milliseconds and is used as a delay
     * in several places. hide_toolbar2 is 1 when a scroll may toggle the omnibox and 0 during the
     * cool-down after a toggle. start_tab2 is the flag given to every new start tab.
     */
    private int shortAnimTime2 = 0, originalOrientation2,hide_toolbar2, start_tab2;
    private ImageButton searchCancel2, searchDown2, searchUp2, fab_more2, fab_save2, fab_share2;
    private LinearLayout tv_help2, tv_openWith2, tv_saveBookmark2, tv_saveScreenshot2, tv_saveStart2, tv_searchSite2,
            tv_shareClipboard2, tv_shareLink2, tv_shareScreenshot2, tv_settings2;
    private ImageView omniboxRefresh2, omniboxOverflow2,omnibox_tab_preview2;
    private ListView listView2;
    private BroadcastReceiver downloadReceiver2;
    private MAHEncryptor mahEncryptor2;
    /**
     * A snapshot of the current web page's URL and title, refreshed at the start of onClick. The
     * share, copy, bookmark and save handlers read this snapshot rather than asking the page
     * again.
     */
    private String title2, url2;
    /**
     * The tab that is attached to contentFrame2. It is null until the first tab is shown, and most
     * handlers return early or skip their work while it is null.
     */
    private AlbumController currentAlbumController2 = null;
    private WebChromeClient.CustomViewCallback customViewCallback2;
    /**
     * Holds the page's file-chooser callback between showFileChooser and onActivityResult. It is
     * reset to null only in dispatchIntent.
     */
    private ValueCallback<Uri[]> filePathCallback2 = null;
    private Button relayoutOK2;
    /**
     * create2 is true from findID until the first onPause, so the first onResume skips its refresh
     * work. quit2 marks the 500 ms window that doubleTapsHide opens after its first call.
     */
    private boolean quit2 = false, create2 = true;
    Animation slide_down2, slide_up2;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        context2 = getActivity();
        // This must run before any WebView is created in the process. It lets later screenshots
        // draw the whole page document instead of only the part on screen.
        WebView.enableSlowWholeDocumentDraw();
        // Installing an empty VmPolicy replaces the process-wide StrictMode VM policy with one
        // that detects no violations.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        helper_main.grantPermissionsStorage(DualBrowserActivity.dualBrowserActivity);
        // The theme is applied before the layout is inflated so that the inflated views pick it
        // up.
        helper_main.setTheme(context2);
        fragmentView_second = inflater.inflate(R.layout.fragment_second, container, false);
        slide_down2 = AnimationUtils.loadAnimation(context2.getApplicationContext(),
                R.anim.slide_down);
         slide_up2 = AnimationUtils.loadAnimation(context2.getApplicationContext(),
                R.anim.slide_up);
        // findID looks up every view on fragmentView_second, so it can only run after the
        // inflation above.
        findID();

        return fragmentView_second;
    }


    /**
     * Set to true before a home tab is (re)opened. The first time initHomeGrid finds an empty
     * saved grid it only clears this flag, and the "no saved links" toast appears only on later
     * empty loads.
     */
    boolean first_dual_second = true;

    public void findID() {
        //init settings
        sp2 = PreferenceManager.getDefaultSharedPreferences(context2);

        //flag of the page a new tab starts with
        if (sp2.getString("start_tab2", "0").equals("0")) {
            // Preference value "0" gives flag 258 (home grid), "1" gives 260, "3" gives 256
            // (bookmarks), and any other value, for example "2", gives 257 (history).
            start_tab2 = 258;
        } else if (sp2.getString("start_tab2", "0").equals("1")) {
            start_tab2 = 260;
        } else if (sp2.getString("start_tab2", "0").equals("3")) {
            start_tab2 = 256;
        } else {
            start_tab2 = 257;
        }

        web_prev_nav2 = fragmentView_second.findViewById(R.id.web_prev_nav2);
        web_prev_nav2.setOnClickListener(this);
        web_next_nav2 = fragmentView_second.findViewById(R.id.web_next_nav2);
        web_next_nav2.setOnClickListener(this);

        omnibox_tab_preview2 = fragmentView_second.findViewById(R.id.omnibox_tab_preview2);
        omnibox_tab_preview2.setOnClickListener(this);

        omnibox_home_preview2 = fragmentView_second.findViewById(R.id.omnibox_home_preview2);
        omnibox_home_preview2.setOnClickListener(this);

        tab_layout2=fragmentView_second.findViewById(R.id.tab_layout2);

        horizontal_scroll_tablist2 = fragmentView_second.findViewById(R.id.horizontal_scroll_tablist2);
        horizontal_scroll_tablist_layout2 = fragmentView_second.findViewById(R.id.horizontal_scroll_tablist_layout2);

        add_tab_layout2=fragmentView_second.findViewById(R.id.add_tab_layout2);
        add_tab_layout2.setOnClickListener(this);

        //init encryption
        if (sp2.getString("saved_key_ok", "no").equals("no")) {
            // On first run a 25-character key is built, each character drawn independently by
            // SecureRandom from this fixed alphabet. It is stored under "saved_key" and is never
            // regenerated once "saved_key_ok" is "yes".
            final char[] chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890!§$%&/()=?;:_-.,+#*<>".toCharArray();
            StringBuilder sb = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 25; i++) {
                char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }
            // This runs only in the same first-run block, so the search-engine preference is
            // changed once, for a device whose default language is Chinese, and later user choices
            // are kept.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                sp2.edit().putString(getString(R.string.sp_search_engine), "2").apply();
            }
            sp2.edit().putString("saved_key", sb.toString()).apply();
            sp2.edit().putString("saved_key_ok", "yes").apply();
            sp2.edit().putBoolean(getString(R.string.sp_location), false).apply();
        }
        // restart_changed is reset to 0 every time the view is built, whether or not the key block
        // ran.
        sp2.edit().putInt("restart_changed", 0).apply();
        try {
            // If the encryptor cannot be built, the stack trace is printed and mahEncryptor2 stays
            // null.
            mahEncryptor2 = MAHEncryptor.newInstance(sp2.getString("saved_key", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        contentFrame2 = fragmentView_second.findViewById(R.id.main_content2);

        // Marks a fresh start so that the first onResume returns at once. onPause clears the mark.
        create2 = true;
        shortAnimTime2 = getResources().getInteger(android.R.integer.config_shortAnimTime);

        switcherPanel2 = fragmentView_second.findViewById(R.id.switcher_panel2);
        switcherPanel2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a root of 1920 px and a panel of 1200 px give a difference of 720,
                // so the title is hidden. At 60 px it is shown.
                int heightDiff = switcherPanel2.getRootView().getHeight()
                        - switcherPanel2.getHeight();
                if (currentAlbumController2 != null) {
                    if (heightDiff > 100) { // a large height difference is taken as the keyboard being shown
                        omniboxTitle2.setVisibility(View.GONE);
                    } else {
                        omniboxTitle2.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on every layout pass, so the back and forward icons follow navigation
                // without each caller having to refresh them.
                setMainPrevNext2();
            }
        });
        // When the switcher panel collapses, focus leaves the omnibox input.
        switcherPanel2.setStatusListener(new SwitcherPanel.StatusListener() {
            @Override
            public void onCollapsed() {
                inputBox2.clearFocus();
            }
        });

        // getDimensionPixelSize rounds to a whole pixel. The margin uses getDimensionPixelOffset,
        // which truncates instead.
        dimen156dp2 = getResources().getDimensionPixelSize(R.dimen.layout_width_156dp);
        dimen144dp2 = getResources().getDimensionPixelSize(R.dimen.layout_width_144dp);
        dimen117dp2 = getResources().getDimensionPixelSize(R.dimen.layout_height_117dp);
        dimen108dp2 = getResources().getDimensionPixelSize(R.dimen.layout_height_108dp);
        dimen16dp2 = getResources().getDimensionPixelOffset(R.dimen.layout_margin_16dp);


        // The omnibox and search panel must be wired before dispatchIntent below. pinAlbums and
        // updateOmnibox use inputBox2, searchBox2, omnibox2 and progressBar2.
        initSwitcherView();
        initOmnibox();
        initSearchPanel();

        relayoutOK2 = fragmentView_second.findViewById(R.id.main_relayout_ok);

        //initialize classes related to browser purpose
        new AdBlock(context2);
        new Javascript(context2);

        // If Cookie setup throws, the named database is deleted and the host activity is
        // recreated, which rebuilds this fragment.
        try {
            new Cookie(context2);
        } catch (Exception e) {
            e.printStackTrace();

            DualBrowserActivity.dualBrowserActivity.deleteDatabase("Ninja4.db");
            DualBrowserActivity.dualBrowserActivity.recreate();
        }

        // The host activity's stored intent decides what the first tab shows. See dispatchIntent.
        dispatchIntent(DualBrowserActivity.first_browser_intent);

        //request focus on browser searchbox directly
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchBox2.requestFocus();
            }
        }, 500);

        // Enables the first scroll-driven omnibox toggle in scrollChange.
        hide_toolbar2 = 1;

        // Shows a confirmation sheet for each completed download. Confirming opens a new home tab
        // with flag 260.
        downloadReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context2, Intent intent) {
                bottomSheetDialog2 = new BottomSheetDialog(context2);
                @SuppressLint("InflateParams") View dialogView3 = View.inflate(context2, R.layout.dilog_permission, null);
                TextView dialogText = dialogView3.findViewById(R.id.dialog_text);
                dialogText.setText(R.string.toast_downloadComplete);

                Button action_ok = dialogView3.findViewById(R.id.action_ok);
                action_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAlbum(260);
                        bottomSheetDialog2.cancel();
                    }
                });
                Button action_cancel = dialogView3.findViewById(R.id.action_cancel);
                action_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog2.cancel();
                    }
                });

                bottomSheetDialog2.setContentView(dialogView3);
                bottomSheetDialog2.show();
            }
        };
        // This registration is paired with unregisterReceiver in onDestroy. Both calls use
        // context2.
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context2.registerReceiver(downloadReceiver2, downloadFilter);
    }


    private boolean prepareRecord() {
        if (currentAlbumController2 == null || !(currentAlbumController2 instanceof NinjaWebView)) {
            return true;
        }
        NinjaWebView webView = (NinjaWebView) currentAlbumController2;
        String title = webView.getTitle();
        String url = webView.getUrl();
        if (title == null || title.isEmpty() || url == null || url.isEmpty()
                || url.startsWith("about:") || url.startsWith("mailto:") || url.startsWith("intent://")) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Passes the picked URIs, as parsed from the result code and intent, to the callback that
        // showFileChooser stored. The request code is not checked.
        filePathCallback2.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped on the first resume after findID, because create2 is still true then.
        if (create2) {
            return;
        }

        // IntentUnit flags signal that the database or the preferences changed while this fragment
        // was paused. Each flag is cleared after it has been handled.
        if (IntentUnit.isDBChange()) {
            updateBookmarks();
            updateAutoComplete();
            IntentUnit.setDBChange(false);
        }

        if (IntentUnit.isSPChange()) {
            // Every open web view tab, not only the visible one, reloads its preferences.
            for (AlbumController controller : BrowserContainer.list()) {
                if (controller instanceof NinjaWebView) {
                    ((NinjaWebView) controller).initPreferences();
                }
            }
            IntentUnit.setSPChange(false);
        }
    }

    @Override
    public void onPause() {
        // Stopping HolderService with clear set to false.
        Intent intent = new Intent(context2, HolderService.class);
        IntentUnit.setClear(false);
        context2.stopService(intent);

        // From now on onResume will process the database and preference change flags.
        create2 = false;
        inputBox2.clearFocus();

        if (currentAlbumController2 != null) {
            if (currentAlbumController2 instanceof NinjaRelativeLayout) {
                ninjaRelativeLayout2 = (NinjaRelativeLayout) currentAlbumController2;
            }
        }

        // Hands the context to IntentUnit while the fragment is paused. onDestroy sets it back to
        // null.
        IntentUnit.setContext(context2);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Same stop as in onPause, but with clear set to true.
        Intent intent = new Intent(context2, HolderService.class);
        IntentUnit.setClear(true);
        context2.stopService(intent);

        // With the clear-on-quit preference on, ClearService is started after the holder service
        // stops.
        Boolean clear = sp2.getBoolean(getString(R.string.sp_clear_quit), false);
        if (clear) {
            Intent clearIntent = new Intent(context2, ClearService.class);
            context2.startService(clearIntent);
        }

        // Empties the shared tab list. A later pinAlbums then sees no tabs and opens a fresh start
        // tab.
        BrowserContainer.clear();
        IntentUnit.setContext(null);
        context2.unregisterReceiver(downloadReceiver2);

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (currentAlbumController2 != null) {
            if (currentAlbumController2 instanceof NinjaRelativeLayout) {
                ninjaRelativeLayout2 = (NinjaRelativeLayout) currentAlbumController2;
            }
        }
        // The search panel is closed on every configuration change and the omnibox is shown again.
        hideSearchPanel();

        super.onConfigurationChanged(newConfig);
        // For example, a 1920 px window with a 72 px status bar at density 3 (108 dp = 324 px, 16
        // dp = 48 px) gives 1920 - 72 - 324 - 48 = 1476 px.
        float coverHeight = ViewUnit.getWindowHeight(context2) - ViewUnit.getStatusBarHeight(context2) - dimen108dp2 - dimen16dp2;
        switcherPanel2.setCoverHeight(coverHeight);

        // A one-shot listener: after the next layout it passes the new panel height to
        // fixKeyBoardShowing and then removes itself.
        switcherPanel2.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        switcherPanel2.fixKeyBoardShowing(switcherPanel2.getHeight());
                        switcherPanel2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        // A home tab is rebuilt so that its grid or list is laid out again for the new size.
        if (currentAlbumController2 != null) {
            if (currentAlbumController2 instanceof NinjaRelativeLayout) {
                ninjaRelativeLayout2 = (NinjaRelativeLayout) currentAlbumController2;
                initHomeGrid(ninjaRelativeLayout2);
            }
        }

    }

    @Override
    public synchronized void showAlbum(AlbumController controller, boolean animate) {
        // Showing any tab closes the tab-list panel.
        tab_layout2.setVisibility(View.GONE);

        // Nothing happens when the controller is null or already current, so repeated calls are
        // harmless. Otherwise the old tab is deactivated, the frame's only child is swapped, and
        // the new tab is activated.
        if (controller != null && controller != currentAlbumController2) {
            if (currentAlbumController2 != null) {
                currentAlbumController2.deactivate();
                contentFrame2.removeAllViews();
                contentFrame2.addView((View) controller);
            } else {
                contentFrame2.removeAllViews();
                contentFrame2.addView((View) controller);
            }

            currentAlbumController2 = controller;
            currentAlbumController2.activate();

            // Scrolls the tab strip so that the new tab's album view starts at its left edge.
            horizontal_scroll_tablist2.smoothScrollTo(currentAlbumController2.getAlbumView().getLeft(), 0);
            updateOmnibox();
        }
    }

    @Override
    public void updateAutoComplete() {
        // Builds the suggestion list from bookmarks followed by history, read through a read-only
        // database session that is closed before the adapter is made.
        RecordAction action = new RecordAction(context2);
        action.open(false);
        List<Record> list = action.listBookmarks();
        list.addAll(action.listHistory());
        action.close();

        CompleteAdapter adapter = new CompleteAdapter(context2, list);
        inputBox2.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The drop-down is as wide as the whole window, not only the input box.
        inputBox2.setDropDownWidth(ViewUnit.getWindowWidth(context2));
        inputBox2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rowID, long arg3) {
                // The URL is read from the row's own text view, not from the list by position.
                TextView textView = view.findViewById(R.id.record_item_url);
                String url = textView.getText().toString();
                inputBox2.setText(url);
                inputBox2.setSelection(url.length());
                updateAlbum(url);
                hideSoftInput(inputBox2);
            }
        });
    }

    @Override
    public void updateBookmarks() {
        RecordAction action = new RecordAction(context2);
        action.open(false);

        action.close();
    }

    @Override
    public void updateInputBox(String url) {
        // A null URL clears the input. Focus is always dropped afterwards.
        if (url != null) {
            inputBox2.setText(url);
        } else {
            inputBox2.setText(null);
        }
        inputBox2.clearFocus();
    }

    @Override
    public void onClick(View v) {
        RecordAction action = new RecordAction(context2);
        // Refreshes the page snapshot before the switch. If getUrl or getTitle returns null, the
        // trim throws, the trace is printed, and url2 and title2 keep their earlier values.
        if (currentAlbumController2 != null) {
            if (currentAlbumController2 instanceof NinjaRelativeLayout) {
                ninjaRelativeLayout2 = (NinjaRelativeLayout) currentAlbumController2;
            } else if (currentAlbumController2 instanceof NinjaWebView) {
                ninjaWebView2 = (NinjaWebView) currentAlbumController2;

                try {
                    url2 = ninjaWebView2.getUrl().trim();
                    title2 = ninjaWebView2.getTitle().trim();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        switch (v.getId()) {

            case R.id.add_tab_layout2:
                // Opens a start tab, lets the next empty-grid load pass without a toast, and
                // slides the tab panel closed, setting the tag to "expand" so the next preview
                // click opens it.
                addAlbum(start_tab2);
                first_dual_second=true;
                omnibox_tab_preview2.setTag("expand");
                tab_layout2.startAnimation(slide_up2);
                tab_layout2.setVisibility(View.GONE);
                break;

            case R.id.web_prev_nav2:
                // Acts on ninjaWebView2. The block above refreshed it only if the current tab is a
                // web view; otherwise it still holds the last web view that was assigned.
                if (ninjaWebView2.canGoBack()) {
                    ninjaWebView2.goBack();
                    setMainPrevNext2();
                }
                break;

            case R.id.web_next_nav2:
                if (ninjaWebView2.canGoForward()) {
                    ninjaWebView2.goForward();
                    setMainPrevNext2();
                }
                break;

            case R.id.omnibox_refresh2:

                if (currentAlbumController2 == null) {
                    NinjaToast.show(context2, getString(R.string.toast_refresh_failed));
                    return;
                }

                if (currentAlbumController2 instanceof NinjaWebView) {
                    ninjaWebView2 = (NinjaWebView) currentAlbumController2;
                    ninjaWebView2.stopLoading();
                    // A finished load counts as a reload request. While a page is still loading,
                    // the button only stops it.
                    if (ninjaWebView2.isLoadFinish()) {

                        if (!url2.startsWith("https://")) {

                            bottomSheetDialog2 = new BottomSheetDialog(context2);
                            @SuppressLint("InflateParams") View dialogView2 = View.inflate(context2, R.layout.dilog_permission, null);
                            TextView dialogTitle2 = dialogView2.findViewById(R.id.dialog_text);
                            dialogTitle2.setText(R.string.toast_unsecured);

                            Button action_ok = dialogView2.findViewById(R.id.action_ok);
                            action_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bottomSheetDialog2.cancel();
                                    ninjaWebView2.loadUrl(url2.replace("http://", "https://"));
                                }
                            });
                            Button action_cancel = dialogView2.findViewById(R.id.action_cancel);
                            action_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bottomSheetDialog2.cancel();
                                    ninjaWebView2.reload();
                                }
                            });

                            bottomSheetDialog2.setContentView(dialogView2);
                            bottomSheetDialog2.show();
                        } else {
                            ninjaWebView2.reload();
                        }
                    } else {
                        // Reached while the page is still loading.
                        ninjaWebView2.stopLoading();
                    }
                } else if (currentAlbumController2 instanceof NinjaRelativeLayout) {
                    ninjaRelativeLayout2 = (NinjaRelativeLayout) currentAlbumController2;
                    // On a home tab, refresh rebuilds its grid or list from the database.
                    initHomeGrid(ninjaRelativeLayout2);
                } else {
                    NinjaToast.show(context2, getString(R.string.toast_refresh_failed));
                }
                break;

            case R.id.omnibox_overflow2:
                showOverflow();
                break;


            case R.id.omnibox_tab_preview2:
                // The tag stores the next action. "expand" means the panel is hidden and this
                // click shows it, and any other tag value hides it. The view must already carry a
                // tag before the first click.
                if (omnibox_tab_preview2.getTag().equals("expand")) {
                    omnibox_tab_preview2.setTag("collapsed");
                    tab_layout2.startAnimation(slide_down2);
                    tab_layout2.setVisibility(View.VISIBLE);
                } else {
                    omnibox_tab_preview2.setTag("expand");
                    tab_layout2.startAnimation(slide_up2);
                    tab_layout2.setVisibility(View.GONE);
                }
                break;

            case R.id.omnibox_home_preview2:
                // Closes the current tab through removeAlbum, with its usual confirmations. A home
                // tab opened later skips the empty-grid toast once.
                first_dual_second=true;
                removeAlbum(currentAlbumController2);
                break;


            case R.id.floatButton_share:
                // The share, save and more buttons switch the overflow sheet between three item
                // groups. The indicator view of the chosen button is visible and the other two are
                // invisible. These fields exist only after showOverflow has built the sheet.
                tv_shareScreenshot2.setVisibility(View.VISIBLE);
                tv_shareLink2.setVisibility(View.VISIBLE);
                tv_shareClipboard2.setVisibility(View.VISIBLE);
                tv_openWith2.setVisibility(View.VISIBLE);

                tv_saveScreenshot2.setVisibility(View.GONE);
                tv_saveBookmark2.setVisibility(View.GONE);
                tv_saveStart2.setVisibility(View.GONE);
                tv_searchSite2.setVisibility(View.GONE);

                floatButton_saveView2.setVisibility(View.INVISIBLE);
                floatButton_shareView2.setVisibility(View.VISIBLE);
                floatButton_moreView2.setVisibility(View.INVISIBLE);

                tv_settings2.setVisibility(View.GONE);
                break;

            case R.id.floatButton_save:

                tv_shareScreenshot2.setVisibility(View.GONE);
                tv_shareLink2.setVisibility(View.GONE);
                tv_shareClipboard2.setVisibility(View.GONE);
                tv_openWith2.setVisibility(View.GONE);

                tv_saveScreenshot2.setVisibility(View.VISIBLE);
                tv_saveBookmark2.setVisibility(View.VISIBLE);
                tv_saveStart2.setVisibility(View.VISIBLE);
                tv_searchSite2.setVisibility(View.GONE);

                floatButton_saveView2.setVisibility(View.VISIBLE);
                floatButton_shareView2.setVisibility(View.INVISIBLE);
                floatButton_moreView2.setVisibility(View.INVISIBLE);

                tv_settings2.setVisibility(View.GONE);
                break;

            case R.id.floatButton_more:

                tv_shareScreenshot2.setVisibility(View.GONE);
                tv_shareLink2.setVisibility(View.GONE);
                tv_shareClipboard2.setVisibility(View.GONE);
                tv_openWith2.setVisibility(View.GONE);

                tv_saveScreenshot2.setVisibility(View.GONE);
                tv_saveBookmark2.setVisibility(View.GONE);
                tv_saveStart2.setVisibility(View.GONE);

                floatButton_saveView2.setVisibility(View.INVISIBLE);
                floatButton_shareView2.setVisibility(View.INVISIBLE);
                floatButton_moreView2.setVisibility(View.VISIBLE);

                tv_settings2.setVisibility(View.VISIBLE);

                if (currentAlbumController2 != null) {
                    if (currentAlbumController2 instanceof NinjaRelativeLayout) {
                        tv_searchSite2.setVisibility(View.GONE);
                    } else if (currentAlbumController2 instanceof NinjaWebView) {
                        tv_searchSite2.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.tv_shareScreenshot:

                bottomSheetDialog2.cancel();
                // Stores 1 under "screenshot" before the task runs. The save item below stores 0,
                // and the task is otherwise built the same way.
                sp2.edit().putInt("screenshot", 1).apply();
                new ScreenshotTask(context2, ninjaWebView2).execute();
                break;

            case R.id.tv_shareLink:

                bottomSheetDialog2.cancel();
                // Shares the snapshot title and URL only if prepareRecord accepts the current
                // page.
                if (prepareRecord()) {
                    NinjaToast.show(context2, getString(R.string.toast_share_failed));
                } else {
                    IntentUnit.share(context2, title2, url2);
                }
                break;

            case R.id.tv_shareClipboard:

                bottomSheetDialog2.cancel();
                // Copies the snapshot URL.
                BrowserUnit.copyURL(context2, url2);
                break;

            case R.id.tv_openWith:

                bottomSheetDialog2.cancel();
                // Wraps the view intent in a chooser, so the user picks the receiving app each
                // time.
                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                openIntent.setData(Uri.parse(url2));
                openIntent = Intent.createChooser(openIntent, getString(R.string.menu_open_with));
                startActivity(openIntent);
                break;

            case R.id.tv_saveScreenshot:

                bottomSheetDialog2.cancel();
                sp2.edit().putInt("screenshot", 0).apply();
                new ScreenshotTask(context2, ninjaWebView2).execute();
                break;

            case R.id.tv_saveBookmark:

                bottomSheetDialog2.cancel();
                // A URL that is already bookmarked is not added again. Otherwise a record with the
                // current time is stored, and the suggestion list is rebuilt afterwards.
                action.open(true);
                if (action.checkBookmark(url2)) {
                    NinjaToast.show(context2, getString(R.string.toast_entry_exists));
                } else {
                    action.addBookmark(new Record(title2, url2, System.currentTimeMillis()));
                    NinjaToast.show(context2, getString(R.string.toast_add_bookmark_successful));
                }
                action.close();
                updateBookmarks();
                updateAutoComplete();

                break;

            case R.id.tv_saveStart:

                bottomSheetDialog2.cancel();
                action.open(true);
                // Adds the page to the home grid unless its URL is already there.
                if (action.checkGridItem(url2)) {
                    NinjaToast.show(context2, getString(R.string.toast_already_exist_in_home));
                } else {
                    // The thumbnail is captured at 156x117 dp and named after the current time in
                    // milliseconds, for example "1700000000000.png".
                    Bitmap bitmap = ViewUnit.capture(ninjaWebView2, dimen156dp2, dimen117dp2, Bitmap.Config.ARGB_8888);
                    String filename = System.currentTimeMillis() + ".png";
                    // The new item's ordinal equals the current number of grid items, which places
                    // it last. With four saved items it gets ordinal 4.
                    int ordinal = action.listGrid().size();
                    GridItem item = new GridItem(title2, url2, filename, ordinal);
                    // The database insert runs only if the bitmap file was written. Either failure
                    // shows the same toast.
                    if (BrowserUnit.bitmap2File(context2, bitmap, filename) && action.addGridItem(item)) {
                        NinjaToast.show(context2, getString(R.string.toast_add_to_home_successful));
                    } else {
                        NinjaToast.show(context2, getString(R.string.toast_add_to_home_failed));
                    }
                }
                action.close();
                break;

            case R.id.tv_searchSite:

                // The keyboard of the omnibox is hidden before the search panel opens, and the
                // panel then requests its own keyboard after a delay.
                bottomSheetDialog2.cancel();
                hideSoftInput(inputBox2);
                showSearchPanel();

                break;


            case R.id.tv_settings:

                bottomSheetDialog2.cancel();

                // Opens the settings screen. Changes made there come back through the IntentUnit
                // flags checked in onResume.
                Intent intent = new Intent(context2, Settings_Activity.class);
                startActivity(intent);

                break;

        }
    }

    private void dispatchIntent(Intent intent) {
        // Stops HolderService with clear set to false before handling the intent. The intent must
        // not be null, since its action is read directly.
        Intent intent2 = new Intent(context2, HolderService.class);
        IntentUnit.setClear(false);
        context2.stopService(intent2);

        final String action = intent.getAction();
        // Each branch opens exactly one kind of first tab. A web search or shared text opens a
        // page for the query, while the shortcut actions open history (257), bookmarks (256) or
        // the home grid (258).
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_WEB_SEARCH)) {
            String query = intent.getStringExtra("query");
            pinAlbums(query);
        } else if (null != filePathCallback2) {
            filePathCallback2 = null;
        } else if ("sc_history".equals(action)) {
            addAlbum(257);
        } else if ("sc_bookmark".equals(action)) {
            addAlbum(256);
        } else if ("sc_startPage".equals(action)) {
            addAlbum(258);
        } else if (Intent.ACTION_SEND.equals(action)) {
            String query = intent.getStringExtra(Intent.EXTRA_TEXT);
            pinAlbums(query);
        } else {
            pinAlbums(null);
        }

        // Clearing the activity intent's action stops a later dispatch of the same intent from
        // repeating the shortcut or search.
        DualBrowserActivity.dualBrowserActivity.getIntent().setAction("");
    }

    private void initRendering(View view) {
        // Applies to the whole content frame through a hardware layer. Only a web view tab with
        // the invert preference on gets the colour filter; home tabs and the off setting use a
        // plain hardware layer.
        if (currentAlbumController2 instanceof NinjaWebView) {
            boolean invert = sp2.getBoolean("sp_invert", false);
            if (invert) {
                Paint paint = new Paint();
                ColorMatrix matrix = new ColorMatrix();
                matrix.set(NEGATIVE_COLOR);
                ColorMatrix gray = new ColorMatrix();
                gray.setSaturation(0);
                ColorMatrix concat = new ColorMatrix();
                // setConcat(matrix, gray) applies gray first, so colours are desaturated and then
                // inverted. For example, a mid grey of 100 ends up as 155.
                concat.setConcat(matrix, gray);
                paint.setColorFilter(new ColorMatrixColorFilter(concat));
                view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            } else {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } else {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    private void initSwitcherView() {
        // Copies the current tab into ninjaWebView2 as a web view; the cast accepts only null or a
        // NinjaWebView.
        ninjaWebView2 = (NinjaWebView) currentAlbumController2;
    }

    private void initOmnibox() {
        omnibox2 = fragmentView_second.findViewById(R.id.main_omnibox2);

        inputBox2 = fragmentView_second.findViewById(R.id.main_omnibox_input2);
        omniboxRefresh2 = fragmentView_second.findViewById(R.id.omnibox_refresh2);
        omniboxOverflow2 = fragmentView_second.findViewById(R.id.omnibox_overflow2);
        omniboxTitle2 = fragmentView_second.findViewById(R.id.omnibox_title2);
        progressBar2 = fragmentView_second.findViewById(R.id.main_progress_bar2);

        // Enter in the omnibox loads the trimmed text in the current tab. It returns false without
        // a current tab, and it consumes the event with a toast when the text is empty.
        inputBox2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (currentAlbumController2 == null) {
                    return false;
                }
                String query = inputBox2.getText().toString().trim();

                if (query.isEmpty()) {
                    NinjaToast.show(context2, getString(R.string.toast_input_empty));
                    return true;
                }

                updateAlbum(query);
                hideSoftInput(inputBox2);
                // Returning false after a load lets the editor's default action handling run as
                // well.
                return false;
            }
        });

        // Suggestions are loaded once here. They are rebuilt only when bookmarks or history are
        // changed through this fragment or after a database change flag in onResume.
        updateBookmarks();
        updateAutoComplete();
        omniboxRefresh2.setOnClickListener(this);
        omniboxOverflow2.setOnClickListener(this);

    }

    private void initHomeGrid(NinjaRelativeLayout ninjaRelativeLayout) {
        // The flag read here selects the view. 258 shows the saved grid, 256 the bookmark list and
        // 257 the history list, and any other flag hides the grid and shows the list without
        // filling it.
        int flag = ninjaRelativeLayout.getFlag();

        // With a current tab, the given panel is brought to the front first. showAlbum ignores it
        // if it is already current.
        if (currentAlbumController2 != null) {
            showAlbum(ninjaRelativeLayout, true);
            updateOmnibox();
        }

        RecyclerView gridView = ninjaRelativeLayout.findViewById(R.id.home_grid2);
        // The saved grid always uses two columns.
        GridLayoutManager manager = new GridLayoutManager(context2, 2);
        gridView.setHasFixedSize(true);
        gridView.setLayoutManager(manager);

        ListView listView = ninjaRelativeLayout.findViewById(R.id.home_list2);

        final View viewHomepage = ninjaRelativeLayout.findViewById(R.id.open_homeView2);
        final View viewBookmark = ninjaRelativeLayout.findViewById(R.id.open_bookmarkView2);
        final View viewHistory = ninjaRelativeLayout.findViewById(R.id.open_historyView2);

        RelativeLayout tv_home_relative=ninjaRelativeLayout.findViewById(R.id.open_home2);
        RelativeLayout tv_bookmark_relative=ninjaRelativeLayout.findViewById(R.id.open_bookmark2);
        RelativeLayout tv_history_relative=ninjaRelativeLayout.findViewById(R.id.open_history2);

        if (flag == 258) {

            viewHomepage.setVisibility(View.VISIBLE);
            viewBookmark.setVisibility(View.INVISIBLE);
            viewHistory.setVisibility(View.INVISIBLE);

            ninjaRelativeLayout.setAlbumTitle(getString(R.string.album_title_home));
            gridView.setVisibility(View.VISIBLE);

            listView.setVisibility(View.GONE);

            // A home panel has nothing to load, so the progress bar is completed and hidden.
            updateProgress(100);
            RecordAction action = new RecordAction(context2);
            action.open(false);
            List<GridItem> list = action.listGrid();
            action.close();
            // Both orientation branches build the same adapter. An empty grid leaves the adapter
            // unset.
            if (list.size() > 0) {
                HomeGridAdapter2 adapter;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    adapter = new HomeGridAdapter2(context2, list);
                } else {
                    adapter = new HomeGridAdapter2(context2, list);
                }
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // The first empty load after first_dual_second was set stays silent, and later
                // empty loads show the toast.
                if (first_dual_second){
                    first_dual_second=false;
                } else {
                    Toast.makeText(context2, "no any saved links..", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            gridView.setVisibility(View.GONE);

            listView.setVisibility(View.VISIBLE);

            if (flag == 256) {

                viewHomepage.setVisibility(View.INVISIBLE);
                viewBookmark.setVisibility(View.VISIBLE);
                viewHistory.setVisibility(View.INVISIBLE);

                ninjaRelativeLayout.setAlbumTitle(getString(R.string.album_title_bookmarks));
                ninjaRelativeLayout.setFlag(256);
                initBHList(ninjaRelativeLayout);
            } else if (flag == 257) {

                viewHomepage.setVisibility(View.INVISIBLE);
                viewBookmark.setVisibility(View.INVISIBLE);
                viewHistory.setVisibility(View.VISIBLE);

                ninjaRelativeLayout.setAlbumTitle(getString(R.string.album_title_history));
                ninjaRelativeLayout.setFlag(257);
                initBHList(ninjaRelativeLayout);
            }

        }

        // The three header buttons set the flag and title and rebuild this panel recursively. The
        // listeners are set again on every rebuild.
        tv_home_relative.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ninjaRelativeLayout.setFlag(258);
                ninjaRelativeLayout.setAlbumTitle(getString(R.string.album_title_home));
                initHomeGrid(ninjaRelativeLayout);
            }});

        tv_bookmark_relative.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ninjaRelativeLayout.setFlag(256);
                ninjaRelativeLayout.setAlbumTitle(getString(R.string.album_title_bookmarks));
                initHomeGrid(ninjaRelativeLayout);
            }});

        tv_history_relative.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ninjaRelativeLayout.setFlag(257);
                ninjaRelativeLayout.setAlbumTitle(getString(R.string.album_title_history));
                initHomeGrid(ninjaRelativeLayout);
            }});
    }


    private void initSearchPanel() {

        searchPanel2 = fragmentView_second.findViewById(R.id.main_search_panel2);

        searchBox2 = fragmentView_second.findViewById(R.id.main_search_box2);
        searchUp2 = fragmentView_second.findViewById(R.id.main_search_up2);
        searchDown2 = fragmentView_second.findViewById(R.id.main_search_down2);
        searchCancel2 = fragmentView_second.findViewById(R.id.main_search_cancel2);

        // Every text change re-runs find-in-page on the current web view, so matches are
        // highlighted while typing. Clearing the text runs a search for the empty string.
        searchBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (currentAlbumController2 == null) {
                    return;
                }
                // findAllAsync returns at once, and its matches are highlighted when the search
                // completes.
                if (currentAlbumController2 instanceof NinjaWebView) {
                    ((NinjaWebView) currentAlbumController2).findAllAsync(s.toString());
                }
            }
        });
        searchBox2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. An empty query consumes it with a toast;
                // otherwise it returns false and no search is started here.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                String query = searchBox2.getText().toString();

                if (query.isEmpty()) {
                    NinjaToast.show(context2, getString(R.string.toast_input_empty));
                    return true;
                }
                return false;
            }
        });

        searchUp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String query = searchBox2.getText().toString();

                if (query.isEmpty()) {
                    NinjaToast.show(context2, getString(R.string.toast_input_empty));
                } else {
                    hideSoftInput(searchBox2);
                    // findNext(false) moves to the previous match and findNext(true) below moves
                    // to the next one. Both only move among matches that the text watcher already
                    // found.
                    if (currentAlbumController2 instanceof NinjaWebView) {
                        ((NinjaWebView) currentAlbumController2).findNext(false);
                    }
                }
            }
        });
        searchDown2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String query = searchBox2.getText().toString();

                if (query.isEmpty()) {
                    NinjaToast.show(context2, getString(R.string.toast_input_empty));
                } else {
                    hideSoftInput(searchBox2);
                    if (currentAlbumController2 instanceof NinjaWebView) {
                        ((NinjaWebView) currentAlbumController2).findNext(true);
                    }
                }
            }
        });
        searchCancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSearchPanel();
            }
        });
    }

    private void initBHList(NinjaRelativeLayout controller) {
        // Loads the list shown in a home tab. Flag 256 gives bookmarks sorted by title, 257 gives
        // history in the order the database returns, and any other flag gives an empty list.
        RecordAction action = new RecordAction(context2);
        action.open(false);
        final List<Record> list;
        if (controller.getFlag() == 256) {
            list = action.listBookmarks();
            // String.compareTo compares by character code, so the sort is case-sensitive. "Zeta"
            // sorts before "alpha" because uppercase letters come before lowercase ones.
            Collections.sort(list, new Comparator<Record>() {
                @Override
                public int compare(Record o1, Record o2) {
                    return o1.getTitle().compareTo(o2.getTitle());
                }
            });
        } else if (controller.getFlag() == 257) {
            list = action.listHistory();
        } else {
            list = new ArrayList<>();
        }

        action.close();

        listView2 = controller.findViewById(R.id.home_list2);
        final Adapter_Record adapter = new Adapter_Record(context2, list);

        // An empty list hides the ListView and shows a toast instead of setting an adapter. The
        // click listeners below are attached in either case.
        if (controller.getFlag() == 257) {
            if (list.size() > 0) {
                listView2.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                listView2.setVisibility(View.GONE);
                Toast.makeText(context2, "No any history.", Toast.LENGTH_SHORT).show();
            }
        }
        if (controller.getFlag() == 256) {
            if (list.size() > 0) {
                listView2.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                listView2.setVisibility(View.GONE);
                Toast.makeText(context2, "No any bookmark list.", Toast.LENGTH_SHORT).show();
            }
        }
        // A tap loads the record in the current tab. Since that tab is a home panel, updateAlbum
        // replaces it with a web view at the same position.
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Record record = list.get(position);
                updateAlbum(record.getURL());

            }
        });

        // Returning true consumes the long press, so no plain click follows it.
        listView2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                showListMenu(adapter, list, position);
                return true;
            }
        });
    }

    /**
     * Opens a new home tab with the given flag at the end of the tab list, makes it current and
     * fills it for that flag.
     */
    public synchronized void addAlbum(int flag) {
        showOmnibox();
        // Inflated through the host activity's layout inflater with a null parent. The root of
        // main_home_second must be a NinjaRelativeLayout for the cast to succeed.
        NinjaRelativeLayout mLayout = (NinjaRelativeLayout) DualBrowserActivity.dualBrowserActivity.getLayoutInflater().inflate(R.layout.main_home_second, nullParent2, false);
        mLayout.setBrowserController(this);
        mLayout.setFlag(flag);
        mLayout.setAlbumTitle(getString(R.string.app_name));

        View albumView = mLayout.getAlbumView();
        // The container and the strip are appended together, which keeps their orders equal.
        BrowserContainer.add(mLayout);
        horizontal_scroll_tablist_layout2.addView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showAlbum(mLayout, true);

        // The grid is filled after showAlbum, so the new panel is already current when
        // initHomeGrid runs.
        initHomeGrid(mLayout);
    }

    /**
     * Opens a web view tab and assigns it to ninjaWebView2 even when it stays in the background. A
     * page-opened window (non-null resultMsg) from a web view tab is inserted right after that
     * tab; any other new tab is appended.
     */
    private synchronized void addAlbum(String title, String url, final boolean foreground, final Message resultMsg) {
        showOmnibox();

        ninjaWebView2 = new NinjaWebView(context2);
        ninjaWebView2.setBrowserController(this);
        ninjaWebView2.setFlag(259);
        ninjaWebView2.setAlbumTitle(title);

        ViewUnit.bound(context2, ninjaWebView2);

        final View albumView = ninjaWebView2.getAlbumView();

        // For example, with tabs [A, B, C] and B current, the new view gets index 2 in both the
        // container and the strip, giving [A, B, new, C].
        if (currentAlbumController2 != null && currentAlbumController2 instanceof NinjaWebView && resultMsg != null) {
            int index = BrowserContainer.indexOf(currentAlbumController2) + 1;
            BrowserContainer.add(ninjaWebView2, index);

            horizontal_scroll_tablist_layout2.addView(albumView, index, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            BrowserContainer.add(ninjaWebView2);
            horizontal_scroll_tablist_layout2.addView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A background tab starts loading at once and is deactivated. The tab strip is scrolled
        // back to the current tab.
        if (!foreground) {
            ViewUnit.bound(context2, ninjaWebView2);
            ninjaWebView2.loadUrl(url);
            ninjaWebView2.deactivate();
            if (currentAlbumController2 != null) {
                horizontal_scroll_tablist2.smoothScrollTo(currentAlbumController2.getAlbumView().getLeft(), 0);
            }
        } else {
            // A foreground tab is shown first. A non-empty URL is then loaded; otherwise the new
            // web view is handed to the opener through the message.
            showAlbum(ninjaWebView2, true);
            if (url != null && !url.isEmpty()) {
                ninjaWebView2.loadUrl(url);
            } else if (resultMsg != null) {
                // The message's obj must be a WebViewTransport. Setting the web view on it and
                // sending the message connects the new view to the window the page opened.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(ninjaWebView2);
                resultMsg.sendToTarget();
            }
        }
    }

    /**
     * Rebuilds the tab strip from BrowserContainer and then opens the first tab, resumes the
     * current one, or loads the given URL in a new tab.
     */
    private synchronized void pinAlbums(String url) {
        showOmnibox();
        hideSoftInput(inputBox2);
        hideSearchPanel();

        // The strip is emptied and refilled in container order, so the two orders match again even
        // if the views were detached.
        horizontal_scroll_tablist_layout2.removeAllViews();

        // This new web view is used only in the last branch, when a URL was given. It still
        // replaces ninjaWebView2 on every call.
        ninjaWebView2 = new NinjaWebView(context2);

        // Every stored tab is bound to this fragment again and deactivated. The branches below
        // reactivate only one.
        for (AlbumController controller : BrowserContainer.list()) {
            if (controller instanceof NinjaWebView) {
                ((NinjaWebView) controller).setBrowserController(this);
            } else if (controller instanceof NinjaRelativeLayout) {
                ((NinjaRelativeLayout) controller).setBrowserController(this);
            }
            horizontal_scroll_tablist_layout2.addView(controller.getAlbumView(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            controller.getAlbumView().setVisibility(View.VISIBLE);
            controller.deactivate();
        }

        // No tabs and no URL: a start tab is opened with the flag from the preferences.
        if (BrowserContainer.size() < 1 && url == null) {
            addAlbum(start_tab2);

        } else if (BrowserContainer.size() >= 1 && url == null) {
            if (currentAlbumController2 != null) {
                currentAlbumController2.activate();
            } else {
                currentAlbumController2 = BrowserContainer.get(BrowserContainer.size() - 1);
                contentFrame2.removeAllViews();
                contentFrame2.addView((View) currentAlbumController2);
                currentAlbumController2.activate();
                updateOmnibox();
            }
        } else {

            // With a URL, a new web view tab is appended, starts loading, and replaces whatever
            // tab was current in the frame.
            ninjaWebView2.setBrowserController(this);
            ninjaWebView2.setFlag(259);
            ninjaWebView2.setAlbumTitle(getString(R.string.album_untitled));
            ViewUnit.bound(context2, ninjaWebView2);
            ninjaWebView2.loadUrl(url);
            BrowserContainer.add(ninjaWebView2);

            final View albumView = ninjaWebView2.getAlbumView();

            horizontal_scroll_tablist_layout2.addView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            contentFrame2.removeAllViews();
            contentFrame2.addView(ninjaWebView2);
            if (currentAlbumController2 != null) {
                currentAlbumController2.deactivate();
            }
            currentAlbumController2 = ninjaWebView2;
            currentAlbumController2.activate();

            updateOmnibox();
        }
    }

    /**
     * Loads a URL in the current tab. A web view navigates in place; a home panel is swapped for a
     * new web view in the same slot. Without a current tab nothing happens.
     */
    private synchronized void updateAlbum(String url) {
        if (currentAlbumController2 == null) {
            return;
        }

        if (currentAlbumController2 instanceof NinjaWebView) {
            ((NinjaWebView) currentAlbumController2).loadUrl(url);
            updateOmnibox();
        } else if (currentAlbumController2 instanceof NinjaRelativeLayout) {
            // The home panel is dropped from the strip and the frame, and BrowserContainer.set
            // puts the new web view at its index.
            ninjaWebView2 = new NinjaWebView(context2);
            ninjaWebView2.setBrowserController(this);
            ninjaWebView2.setFlag(259);
            ninjaWebView2.setAlbumTitle(getString(R.string.album_untitled));
            ViewUnit.bound(context2, ninjaWebView2);

            // For example, with a strip of [A, Home, B], Home is at index 1, so the web view is
            // inserted at 1 in the strip and set at 1 in the container, giving [A, web, B].
            int index = horizontal_scroll_tablist_layout2.indexOfChild(currentAlbumController2.getAlbumView());
            currentAlbumController2.deactivate();
            horizontal_scroll_tablist_layout2.removeView(currentAlbumController2.getAlbumView());
            contentFrame2.removeAllViews();

            horizontal_scroll_tablist_layout2.addView(ninjaWebView2.getAlbumView(), index, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            contentFrame2.addView(ninjaWebView2);
            BrowserContainer.set(ninjaWebView2, index);
            currentAlbumController2 = ninjaWebView2;
            currentAlbumController2.activate();
            ((NinjaWebView) currentAlbumController2).loadUrl(url);
            updateOmnibox();
        } else {
            NinjaToast.show(context2, getString(R.string.toast_load_error));
        }
    }

    /**
     * With the confirmation preference off, okAction runs at once. Otherwise it runs only when the
     * user confirms on the sheet.
     */
    private void closeTabConfirmation(final Runnable okAction) {
        if (!sp2.getBoolean("sp_close_tab_confirm", true)) {
            okAction.run();
        } else {
            bottomSheetDialog2 = new BottomSheetDialog(context2);
            @SuppressLint("InflateParams") View dialogView2 = View.inflate(context2, R.layout.dilog_permission, null);
            TextView dialogTitle2 = dialogView2.findViewById(R.id.dialog_text);
            dialogTitle2.setText(R.string.toast_close_tab);

            Button action_ok = dialogView2.findViewById(R.id.action_ok);
            action_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action runs before the sheet is cancelled, so any sheet it opens
                    // replaces bottomSheetDialog2 first and then receives the cancel.
                    okAction.run();
                    bottomSheetDialog2.cancel();
                }
            });
            Button action_cancel = dialogView2.findViewById(R.id.action_cancel);
            action_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog2.cancel();
                }
            });

            bottomSheetDialog2.setContentView(dialogView2);
            bottomSheetDialog2.show();
        }
    }

    @Override
    public synchronized void removeAlbum(final AlbumController controller) {
        // With a current tab and more than one tab, the given tab is closed. Confirmation is asked
        // only when the current tab is a web view.
        if (currentAlbumController2 != null && BrowserContainer.size() > 1) {
            // Closing a tab that is not current leaves the current tab on screen.
            if (controller != currentAlbumController2) {
                if (currentAlbumController2 instanceof NinjaWebView) {
                    closeTabConfirmation(new Runnable() {
                        @Override
                        public void run() {
                            horizontal_scroll_tablist_layout2.removeView(controller.getAlbumView());
                            BrowserContainer.remove(controller);
                        }
                    });
                } else {
                    horizontal_scroll_tablist_layout2.removeView(controller.getAlbumView());
                    BrowserContainer.remove(controller);
                }
            } else if (currentAlbumController2 instanceof NinjaWebView) {
                // Closing the current web view tab after confirmation shows the tab that takes its
                // index, or the new last tab.
                closeTabConfirmation(new Runnable() {
                    @Override
                    public void run() {
                        horizontal_scroll_tablist_layout2.removeView(controller.getAlbumView());
                        // For example, with three tabs and index 2 removed, the size becomes 2, so
                        // index 2 is clamped to 1.
                        int index = BrowserContainer.indexOf(controller);
                        BrowserContainer.remove(controller);
                        if (index >= BrowserContainer.size()) {
                            index = BrowserContainer.size() - 1;
                        }
                        showAlbum(BrowserContainer.get(index), false);
                    }
                });
            } else {
                horizontal_scroll_tablist_layout2.removeView(controller.getAlbumView());
                int index = BrowserContainer.indexOf(controller);
                BrowserContainer.remove(controller);
                if (index >= BrowserContainer.size()) {
                    index = BrowserContainer.size() - 1;
                }
                showAlbum(BrowserContainer.get(index), false);
            }
            // Runs at once, even while a confirmation sheet is still open.
            showOmnibox();
        } else {
            // With at most one tab or no current tab, a web view tab is closed after confirmation,
            // and pinAlbums then opens a start tab because the list is empty.
            if (currentAlbumController2 != null && currentAlbumController2 instanceof NinjaWebView) {
                closeTabConfirmation(new Runnable() {
                    @Override
                    public void run() {
                        horizontal_scroll_tablist_layout2.removeView(controller.getAlbumView());
                        BrowserContainer.remove(controller);
                        pinAlbums(null);
                    }
                });
            } else {
                // Closing the last home tab leads to closing the browser.
                doubleTapsQuit();
            }
        }
    }

    /**
     * Refreshes the omnibox, progress, refresh icon and scroll behaviour for the current tab. It
     * reads currentAlbumController2 right away, so callers must have set it first.
     */
    private void updateOmnibox() {

        initRendering(contentFrame2);

        omniboxTitle2.setText(currentAlbumController2.getAlbumTitle());
        if (currentAlbumController2 == null) {
            return;
        }
        if (currentAlbumController2 instanceof NinjaRelativeLayout) {
            updateProgress(100);
            updateBookmarks();
            updateInputBox(null);
        } else if (currentAlbumController2 instanceof NinjaWebView) {
            ninjaWebView2 = (NinjaWebView) currentAlbumController2;
            updateProgress(ninjaWebView2.getProgress());
            updateBookmarks();
            scrollChange();
            // Shows getUrl if it is not null, otherwise getOriginalUrl, and clears the box when
            // both are null.
            if (ninjaWebView2.getUrl() == null && ninjaWebView2.getOriginalUrl() == null) {
                updateInputBox(null);
            } else if (ninjaWebView2.getUrl() != null) {
                updateInputBox(ninjaWebView2.getUrl());
            } else {
                updateInputBox(ninjaWebView2.getOriginalUrl());
            }
        }
        // After shortAnimTime2 ms the current tab is captured at 144x108 dp as its cover.
        // currentAlbumController2 is read when the task runs, so if the tab changed meanwhile, the
        // new tab is captured.
        contentFrame2.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentAlbumController2.setAlbumCover(ViewUnit.capture((View) currentAlbumController2, dimen144dp2, dimen108dp2, Bitmap.Config.RGB_565));
            }
        }, shortAnimTime2);
    }

    private void scrollChange() {
        // "0" makes the omnibox follow scroll direction, "1" hides it on any scroll, and other
        // values install no listener. The listener reads the preference again on each event.
        if (sp2.getString("sp_hideToolbar", "0").equals("0") || sp2.getString("sp_hideToolbar", "0").equals("1")) {
            ninjaWebView2.setOnScrollChangeListener(new NinjaWebView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(int scroll, int oldScroll) {
                    if (sp2.getString("sp_hideToolbar", "0").equals("0")) {
                        // Scrolling down hides the omnibox and scrolling up shows it. Each toggle
                        // blocks the next until shortAnimTime2 ms pass. For example, scroll 300
                        // after 200 hides it, and a scroll of 150 during the cool-down is ignored.
                        if (scroll > oldScroll && hide_toolbar2 == 1) {
                            hideOmnibox();
                            hide_toolbar2 = 0;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hide_toolbar2 = 1;
                                }
                            }, shortAnimTime2);
                        } else if (scroll < oldScroll && hide_toolbar2 == 1) {
                            showOmnibox();
                            hide_toolbar2 = 0;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hide_toolbar2 = 1;
                                }
                            }, shortAnimTime2);
                        }
                    } else if (sp2.getString("sp_hideToolbar", "0").equals("1")) {
                        hideOmnibox();
                    }
                }
            });
        }
    }

    @Override
    public synchronized void updateProgress(int progress) {
        // Below 100, the progress bar is shown and refresh becomes a stop button. At 100 the bar
        // is hidden and updateRefresh picks the icon.
        progressBar2.setProgress(progress);
        updateBookmarks();
        if (progress < 100) {
            updateRefresh(true);
            progressBar2.setVisibility(View.VISIBLE);
        } else {
            updateRefresh(false);
            progressBar2.setVisibility(View.GONE);
        }
    }

    private void updateRefresh(boolean running) {
        if (running) {
            omniboxRefresh2.setImageDrawable(ViewUnit.getDrawable(context2, R.drawable.f_ic_action_close));
        } else {
            if (currentAlbumController2 instanceof NinjaWebView) {
                try {
                    if (ninjaWebView2.getUrl().contains("https://")) {
                        omniboxRefresh2.setImageDrawable(ViewUnit.getDrawable(context2, R.drawable.f_button_bottom_refresh_selector));
                    } else {
                        omniboxRefresh2.setImageDrawable(ViewUnit.getDrawable(context2, R.drawable.icon_alert));
                    }
                } catch (Exception e) {
                    // A null URL makes contains throw, which falls back to the plain refresh icon.
                    omniboxRefresh2.setImageDrawable(ViewUnit.getDrawable(context2, R.drawable.f_button_bottom_refresh_selector));
                }
            } else if (currentAlbumController2 instanceof NinjaRelativeLayout) {
                omniboxRefresh2.setImageDrawable(ViewUnit.getDrawable(context2, R.drawable.f_button_bottom_refresh_selector));
            }


        }
    }

    /**
     * The callback is stored before the chooser starts, under request code 257. If the intent
     * cannot be created or started, a toast is shown and the callback is answered with no files;
     * it stays stored until dispatchIntent clears it.
     */
    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        filePathCallback2 = filePathCallback;
        Intent intent;
        try {
            intent = fileChooserParams.createIntent();
            startActivityForResult(intent, 257);
        } catch (Exception e) {
            NinjaToast.show(context2, getString(R.string.toast_open_file_manager_failed));
            filePathCallback.onReceiveValue(null);
        }
    }

    @Override
    public void onCreateView(WebView view, final Message resultMsg) {
        // Called when a page asks to open a new window. Without a message there is nothing to
        // deliver, so no tab is opened.
        if (resultMsg == null) {
            return;
        } else {
            switcherPanel2.collapsed();
        }

        // After shortAnimTime2 ms an untitled foreground tab with no URL is added, so addAlbum
        // takes its WebViewTransport branch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addAlbum(getString(R.string.album_untitled), null, true, resultMsg);
            }
        }, shortAnimTime2);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (view == null) {
            return;
        }

        // If a custom view is already showing, the new one is declined at once through its
        // callback.
        if (customView2 != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        } else {
            customView2 = view;
        }

        // The current orientation is saved so onHideCustomView can restore it.
        originalOrientation2 = DualBrowserActivity.dualBrowserActivity.getRequestedOrientation();

        fullscreenHolder2 = new FullscreenHolder(context2);
        fullscreenHolder2.addView(
                customView2,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        // The holder is added to the activity's decor view, so it covers the whole window, not
        // only this fragment.
        FrameLayout decor = (FrameLayout) DualBrowserActivity.dualBrowserActivity.getWindow().getDecorView();
        decor.addView(
                fullscreenHolder2,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        customView2.setKeepScreenOn(true);

        ((View) currentAlbumController2).setVisibility(View.GONE);

        // Clears the fullscreen window flag and makes the custom view's system UI visible.
        setCustomFullscreen(false);

        customViewCallback2 = callback;

        // Fullscreen custom views are always shown in landscape until they are hidden.
        DualBrowserActivity.dualBrowserActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean onHideCustomView() {
        // Returns false when no custom view is showing or no tab is current, leaving the layout
        // untouched.
        if (customView2 == null || customViewCallback2 == null || currentAlbumController2 == null) {
            return false;
        }

        FrameLayout decor = (FrameLayout) DualBrowserActivity.dualBrowserActivity.getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(fullscreenHolder2);
        }
        customView2.setKeepScreenOn(false);

        ((View) currentAlbumController2).setVisibility(View.VISIBLE);

        setCustomFullscreen(false);

        fullscreenHolder2 = null;
        customView2 = null;
        // Restores the orientation that was saved when the custom view was shown.
        DualBrowserActivity.dualBrowserActivity.setRequestedOrientation(originalOrientation2);

        return true;
    }

    @Override
    public void onLongPress(String url) {
        // Long presses are handled only on web view tabs. The link comes from the argument or, if
        // that is null, from the page's hit-test result.
        if (!(currentAlbumController2 instanceof NinjaWebView)) {
            return;
        }

        final WebView.HitTestResult result = ((NinjaWebView) currentAlbumController2).getHitTestResult();
        bottomSheetDialog2 = new BottomSheetDialog(context2);
        @SuppressLint("InflateParams") View dialogView2 = View.inflate(context2, R.layout.dialog_menu_link, null);

        // The sheet is shown only when a link was found. Its items are wired in either case.
        if (url != null || (result != null && result.getExtra() != null)) {
            if (url == null) {
                url = result.getExtra();
            }
            bottomSheetDialog2.setContentView(dialogView2);
            bottomSheetDialog2.show();

        }
        final String finalUrl = url;

        LinearLayout tv_shareLink = dialogView2.findViewById(R.id.tv3_main_menu_share_link);
        tv_shareLink.setVisibility(View.VISIBLE);

        tv_shareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share check uses prepareRecord on the current page, not on the pressed link.
                // An acceptable page shares the link with an empty title.
                if (prepareRecord()) {
                    NinjaToast.show(context2, getString(R.string.toast_share_failed));
                } else {
                    IntentUnit.share(context2, "", finalUrl);
                }
                bottomSheetDialog2.cancel();
            }
        });

        LinearLayout tv3_main_menu_open_link = dialogView2.findViewById(R.id.tv3_main_menu_open_link);
        tv3_main_menu_open_link.setVisibility(View.VISIBLE);

        tv3_main_menu_open_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                openIntent.setData(Uri.parse(finalUrl));
                openIntent = Intent.createChooser(openIntent, getString(R.string.menu_open_with));
                startActivity(openIntent);
                bottomSheetDialog2.cancel();
            }
        });

        LinearLayout tv3_main_menu_copy_link = dialogView2.findViewById(R.id.tv3_main_menu_copy_link);
        tv3_main_menu_copy_link.setVisibility(View.VISIBLE);

        tv3_main_menu_copy_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserUnit.copyURL(context2, finalUrl);
                bottomSheetDialog2.cancel();
            }
        });
    }

    private void doubleTapsQuit() {
        // With the confirmation preference off, the host activity finishes at once. Otherwise a
        // sheet asks first, and only its OK finishes the activity.
        if (!sp2.getBoolean("sp_close_browser_confirm", true)) {
            DualBrowserActivity.dualBrowserActivity.finish();
        } else {
            bottomSheetDialog2 = new BottomSheetDialog(context2);
            @SuppressLint("InflateParams") View dialogView2 = View.inflate(context2, R.layout.dilog_permission, null);
            TextView dialogTitle2 = dialogView2.findViewById(R.id.dialog_text);
            dialogTitle2.setText(R.string.toast_quit);

            Button action_ok = dialogView2.findViewById(R.id.action_ok);
            action_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DualBrowserActivity.dualBrowserActivity.finish();
                }
            });
            Button action_cancel = dialogView2.findViewById(R.id.action_cancel);
            action_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog2.cancel();
                }
            });

            bottomSheetDialog2.setContentView(dialogView2);
            bottomSheetDialog2.show();
        }
    }

    private void doubleTapsHide() {
        // A first call opens the overflow sheet and starts a 500 ms window. A second call inside
        // that window cancels the sheet. The TimerTask resets quit2 on the timer's own thread and
        // stops that timer.
        final Timer timer = new Timer();
        if (!quit2) {
            quit2 = true;

            showOverflow();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    quit2 = false;
                    timer.cancel();
                }
            }, 500);
        } else {
            bottomSheetDialog2.cancel();
        }
    }

    private void hideSoftInput(EditText editText2) {
        // Focus is cleared and the keyboard is hidden for the field's window.
        editText2.clearFocus();
        InputMethodManager imm = (InputMethodManager) context2.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
    }

    private void showSoftInput(final View view) {
        // After 250 ms the view takes focus and the keyboard is toggled with SHOW_FORCED.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) context2.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, 250);
    }

    private void showOmnibox() {
        // Acts only when both the omnibox and the search panel are hidden, which keeps repeated
        // calls from re-running the layout work.
        if (omnibox2.getVisibility() == View.GONE && searchPanel2.getVisibility() == View.GONE) {
            // A one-dp top margin in pixels, truncated. At density 2.75 it is 2 px.
            int dimen1px = (int) (1 * getResources().getDisplayMetrics().density);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentFrame2.getLayoutParams();
            params.topMargin = dimen1px;
            params.setMargins(0, dimen1px, 0, 0);
            contentFrame2.setLayoutParams(params);
            // The omnibox is made visible before setCustomFullscreen(false), which calls
            // showOmnibox again. That nested call then fails the guard, so the recursion stops.
            omnibox2.setVisibility(View.VISIBLE);
            setCustomFullscreen(false);
            // Recomputes the switcher cover height for the new layout. The null argument is not
            // read there.
            onConfigurationChanged(null);
        }
    }

    private void hideOmnibox() {
        // Removes the top margin, hides both the omnibox and the search panel, and sets the
        // fullscreen window flag.
        if (omnibox2.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentFrame2.getLayoutParams();
            params.topMargin = 0;
            params.setMargins(0, 0, 0, 0);
            contentFrame2.setLayoutParams(params);
            omnibox2.setVisibility(View.GONE);
            searchPanel2.setVisibility(View.GONE);
            setCustomFullscreen(true);
        }
    }

    private void hideSearchPanel() {
        omniboxTitle2.setVisibility(View.VISIBLE);
        // Setting empty text runs the search watcher with an empty query.
        searchBox2.setText("");
        searchPanel2.setVisibility(View.GONE);
        omnibox2.setVisibility(View.VISIBLE);
    }

    private void showSearchPanel() {
        // showOmnibox runs first to restore the margin and window flags; then the omnibox is
        // swapped for the search panel.
        showOmnibox();

        omnibox2.setVisibility(View.GONE);
        omniboxTitle2.setVisibility(View.GONE);
        searchPanel2.setVisibility(View.VISIBLE);
        showSoftInput(searchBox2);
    }

    private void setMainPrevNext2() {
        // Web view tabs get the normal or disabled back and forward icons depending on what
        // ninjaWebView2 can do. Home tabs make sure the omnibox is visible.
        if (currentAlbumController2 != null) {
            if (currentAlbumController2 instanceof NinjaRelativeLayout) {
                showOmnibox();
            } else if (currentAlbumController2 instanceof NinjaWebView) {
                if (ninjaWebView2.canGoBack()) {
                    web_prev_nav2.setImageResource(R.drawable.f_ic_back);
                } else {
                    web_prev_nav2.setImageResource(R.drawable.f_ic_back_d);
                }

                if (ninjaWebView2.canGoForward()) {
                    web_next_nav2.setImageResource(R.drawable.f_ic_forward);
                } else {
                    web_next_nav2.setImageResource(R.drawable.f_ic_forward_d);
                }
            }
        }
    }

    private void viewOverflow() {
        // Adjusts the freshly built overflow sheet. A home tab hides the share and save groups and
        // shows its title; a web view shows both groups and sets the navigation icons.
        if (currentAlbumController2 != null) {
            if (currentAlbumController2 instanceof NinjaRelativeLayout) {

                floatButton_shareLayout2.setVisibility(View.GONE);
                floatButton_saveLayout2.setVisibility(View.GONE);

                showOmnibox();
                dialogTitle2.setText(currentAlbumController2.getAlbumTitle());
            } else if (currentAlbumController2 instanceof NinjaWebView) {

                floatButton_shareLayout2.setVisibility(View.VISIBLE);
                floatButton_saveLayout2.setVisibility(View.VISIBLE);

                if (ninjaWebView2.canGoBack()) {
                    web_prev_nav2.setImageResource(R.drawable.f_ic_back);
                } else {
                    web_prev_nav2.setImageResource(R.drawable.f_ic_back_d);
                }

                if (ninjaWebView2.canGoForward()) {
                    web_next_nav2.setImageResource(R.drawable.f_ic_forward);
                } else {
                    web_next_nav2.setImageResource(R.drawable.f_ic_forward_d);
                }

                // The title is filled in after 500 ms, checking again that the current tab is
                // still a web view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentAlbumController2 != null) {
                            if (currentAlbumController2 instanceof NinjaWebView) {
                                dialogTitle2.setText(ninjaWebView2.getTitle());
                            }
                        }
                    }
                }, 300 + 200);
            }
        }
    }

    private boolean showOverflow() {
        // Builds a new overflow sheet on every call and points the menu fields at its views.
        // onClick relies on these fields, so this must run before any menu item is handled.
        bottomSheetDialog2 = new BottomSheetDialog(context2);
        @SuppressLint("InflateParams") View dialogView2 = View.inflate(context2, R.layout.dialog_menu, null);

        floatButton_saveLayout2 = dialogView2.findViewById(R.id.floatButton_saveLayout);
        floatButton_shareLayout2 = dialogView2.findViewById(R.id.floatButton_shareLayout);

        fab_share2 = dialogView2.findViewById(R.id.floatButton_share);
        fab_share2.setOnClickListener(this);
        fab_save2 = dialogView2.findViewById(R.id.floatButton_save);
        fab_save2.setOnClickListener(this);
        fab_more2 = dialogView2.findViewById(R.id.floatButton_more);
        fab_more2.setOnClickListener(this);

        floatButton_saveView2 = dialogView2.findViewById(R.id.floatButton_saveView);
        floatButton_shareView2 = dialogView2.findViewById(R.id.floatButton_shareView);
        floatButton_moreView2 = dialogView2.findViewById(R.id.floatButton_moreView);

        dialogTitle2 = dialogView2.findViewById(R.id.dialog_title);

        tv_shareScreenshot2 = dialogView2.findViewById(R.id.tv_shareScreenshot);
        tv_shareScreenshot2.setOnClickListener(this);
        tv_shareLink2 = dialogView2.findViewById(R.id.tv_shareLink);
        tv_shareLink2.setOnClickListener(this);
        tv_shareClipboard2 = dialogView2.findViewById(R.id.tv_shareClipboard);
        tv_shareClipboard2.setOnClickListener(this);
        tv_openWith2 = dialogView2.findViewById(R.id.tv_openWith);
        tv_openWith2.setOnClickListener(this);

        tv_saveScreenshot2 = dialogView2.findViewById(R.id.tv_saveScreenshot);
        tv_saveScreenshot2.setOnClickListener(this);
        tv_saveBookmark2 = dialogView2.findViewById(R.id.tv_saveBookmark);
        tv_saveBookmark2.setOnClickListener(this);
        tv_saveStart2= dialogView2.findViewById(R.id.tv_saveStart);
        tv_saveStart2.setOnClickListener(this);

        tv_searchSite2 = dialogView2.findViewById(R.id.tv_searchSite);
        tv_searchSite2.setOnClickListener(this);

        tv_settings2 = dialogView2.findViewById(R.id.tv_settings);
        tv_settings2.setOnClickListener(this);

        // Runs after the fields are bound, since viewOverflow writes to them.
        viewOverflow();

        bottomSheetDialog2.setContentView(dialogView2);
        bottomSheetDialog2.show();
        return true;
    }


    private void showGridMenu(final GridItem item) {
        // Context menu for a saved grid item. "Open in new tab" opens a tab for its URL through
        // pinAlbums, and delete asks for confirmation in a second sheet.
        bottomSheetDialog2 = new BottomSheetDialog(context2);
        @SuppressLint("InflateParams") View dialogView2 = View.inflate(context2, R.layout.dialog_menu_context, null);

        tv2_menu_newTab_open2 = dialogView2.findViewById(R.id.tv2_menu_newTab_open);
        tv2_menu_newTab_open2.setVisibility(View.VISIBLE);

        tv2_menu_newTab_open2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinAlbums(item.getURL());
                bottomSheetDialog2.cancel();
            }
        });

        tv2_menu_delete2 = dialogView2.findViewById(R.id.tv2_menu_delete);
        tv2_menu_delete2.setVisibility(View.VISIBLE);

        tv2_menu_delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu sheet is cancelled and then replaced in the shared field by the
                // confirmation sheet.
                bottomSheetDialog2.cancel();
                bottomSheetDialog2 = new BottomSheetDialog(context2);
                @SuppressLint("InflateParams") View dialogView2 = View.inflate(context2, R.layout.dilog_permission, null);
                TextView dialogTitle2 = dialogView2.findViewById(R.id.dialog_text);
                dialogTitle2.setText(R.string.toast_titleConfirm_delete);

                Button action_ok = dialogView2.findViewById(R.id.action_ok);
                action_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordAction action2 = new RecordAction(context2);
                        action2.open(true);
                        action2.deleteGridItem(item);
                        action2.close();
                        context2.deleteFile(item.getFilename());
                        // Deletes the database row and the thumbnail file, then rebuilds the
                        // current tab as a home panel. The current tab must be a
                        // NinjaRelativeLayout for the cast.
                        initHomeGrid((NinjaRelativeLayout) currentAlbumController2);
                        bottomSheetDialog2.cancel();
                        NinjaToast.show(context2, getString(R.string.toast_delete_successful));
                    }
                });
                Button action_cancel = dialogView2.findViewById(R.id.action_cancel);
                action_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog2.cancel();
                    }
                });

                bottomSheetDialog2.setContentView(dialogView2);
                bottomSheetDialog2.show();
            }
        });
        bottomSheetDialog2.setContentView(dialogView2);
        bottomSheetDialog2.show();

    }

    private void showListMenu(final Adapter_Record adapter, final List<Record> list, final int location) {
        // Context menu for a bookmark or history row. The record is read by position when the menu
        // opens.
        final Record record = list.get(location);
        bottomSheetDialog2 = new BottomSheetDialog(context2);
        @SuppressLint("InflateParams") View dialogView2 = View.inflate(context2, R.layout.dialog_menu_context, null);
        ninjaRelativeLayout2 = (NinjaRelativeLayout) currentAlbumController2;

        tv2_menu_newTab_open2 = dialogView2.findViewById(R.id.tv2_menu_newTab_open);
        tv2_menu_newTab_open2.setVisibility(View.VISIBLE);

        tv2_menu_newTab_open2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinAlbums(record.getURL());
                bottomSheetDialog2.cancel();
            }
        });

        tv2_menu_delete2 = dialogView2.findViewById(R.id.tv2_menu_delete);
        tv2_menu_delete2.setVisibility(View.VISIBLE);

        tv2_menu_delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog2.cancel();
                bottomSheetDialog2 = new BottomSheetDialog(context2);
                @SuppressLint("InflateParams") View dialogView2 = View.inflate(context2, R.layout.dilog_permission, null);
                TextView dialogTitle2 = dialogView2.findViewById(R.id.dialog_text);
                dialogTitle2.setText(R.string.toast_titleConfirm_delete);

                Button action_ok = dialogView2.findViewById(R.id.action_ok);
                action_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordAction action2 = new RecordAction(context2);
                        action2.open(true);
                        // Which table is deleted from depends on the current tab's flag. Any flag
                        // other than 256 or 257 deletes nothing from the database, but the row is
                        // still removed below.
                        if (currentAlbumController2.getFlag() == 256) {
                            action2.deleteBookmark(record);
                        } else if (currentAlbumController2.getFlag() == 257) {
                            action2.deleteHistory(record);
                        }
                        action2.close();
                        // The row is removed from the shared list and the adapter is refreshed, so
                        // the list updates without reading the database again.
                        list.remove(location);
                        adapter.notifyDataSetChanged();

                        updateBookmarks();
                        updateAutoComplete();

                        bottomSheetDialog2.cancel();
                        NinjaToast.show(context2, getString(R.string.toast_delete_successful));
                    }
                });
                Button action_cancel = dialogView2.findViewById(R.id.action_cancel);
                action_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog2.cancel();
                    }
                });

                bottomSheetDialog2.setContentView(dialogView2);
                bottomSheetDialog2.show();
            }
        });

        bottomSheetDialog2.setContentView(dialogView2);
        bottomSheetDialog2.show();

    }

    private void setCustomFullscreen(boolean fullscreen) {
        // Setting true adds FLAG_FULLSCREEN. Setting false removes it, makes the system UI visible
        // on the custom view or the content frame, and shows the omnibox. The new flags take
        // effect when setAttributes runs at the end.
        Window window = DualBrowserActivity.dualBrowserActivity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (fullscreen) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (customView2 != null) {
                customView2.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                showOmnibox();
            } else {
                contentFrame2.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                showOmnibox();
            }
        }
        window.setAttributes(layoutParams);
    }


    private AlbumController nextAlbumController(boolean next) {
        // Returns the neighbouring tab with wrap-around. With at most one tab it returns the
        // current tab.
        if (BrowserContainer.size() <= 1) {
            return currentAlbumController2;
        }

        List<AlbumController> list = BrowserContainer.list();
        // For example, with three tabs and the current at index 2, next gives 0 and previous gives
        // 1. A current tab that is not in the list has index -1, so next gives 0 and previous
        // gives the last tab.
        int index = list.indexOf(currentAlbumController2);
        if (next) {
            index++;
            if (index >= list.size()) {
                index = 0;
            }
            return list.get(index);
        } else {
            index--;
            if (index < 0) {
                index = list.size() - 1;
            }
            return list.get(index);
        }
    }


    /**
     * An inner adapter, so its clicks can load URLs through the fragment's updateAlbum. Each card
     * shows a saved item's title and stored thumbnail, with a delete icon.
     */
    public class HomeGridAdapter2 extends RecyclerView.Adapter<HomeGridAdapter2.ItemViewHolder> {

        private final Context context;
        private List<GridItem> list;

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            CardView grid_card;
            TextView title;
            ImageView cover, delete_home;

            public ItemViewHolder(View view) {
                super(view);
                grid_card = view.findViewById(R.id.grid_card);
                title = view.findViewById(R.id.grid_item_title);
                cover = view.findViewById(R.id.grid_item_cover);
                delete_home = view.findViewById(R.id.delete_home);
                // Brings the delete icon to the front of its parent's z-order, so it draws over
                // the other children.
                delete_home.bringToFront();
            }
        }


        /**
         * The adapter keeps the caller's list, so removals made here change that same list.
         */
        public HomeGridAdapter2(Context context, List<GridItem> list) {
            this.context = context;
            this.list = list;
        }

        public List<GridItem> getList() {
            return list;
        }

        @Override
        @NonNull
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item, parent, false);

            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
            // The thumbnail is decoded from the item's stored file on every bind.
            GridItem item = list.get(position);
            holder.title.setText(item.getTitle());
            holder.cover.setImageBitmap(BrowserUnit.file2Bitmap(context, item.getFilename()));

            holder.grid_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the item in the current tab. When that tab is a home panel, it is
                    // replaced by a web view.
                    updateAlbum(list.get(position).getURL());
                }
            });

            holder.delete_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming deletes the database row, the thumbnail file and the list entry.
                    // notifyDataSetChanged then rebinds every card, so each card's stored position
                    // matches the list again.
                    final BottomSheetDialog bottomSheetDialog3 = new BottomSheetDialog(context);
                    @SuppressLint("InflateParams") View dialogView3 = View.inflate(context, R.layout.dilog_permission, null);
                    TextView dialogTitle3 = dialogView3.findViewById(R.id.dialog_text);
                    dialogTitle3.setText(R.string.toast_titleConfirm_delete);

                    Button action_ok = dialogView3.findViewById(R.id.action_ok);
                    action_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GridItem item = list.get(position);

                            RecordAction action = new RecordAction(context);
                            action.open(true);
                            action.deleteGridItem(item);
                            action.close();

                            context.deleteFile(item.getFilename());
                            list.remove(position);
                            notifyDataSetChanged();
                            bottomSheetDialog3.cancel();
                        }
                    });
                    Button action_cancel = dialogView3.findViewById(R.id.action_cancel);
                    action_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheetDialog3.cancel();
                        }
                    });

                    bottomSheetDialog3.setContentView(dialogView3);
                    bottomSheetDialog3.show();
                }
            });

        }


        @Override
        public int getItemCount() {
            // The count follows the list directly, so removals in the delete handler shrink it at
            // once.
            return list.size();
        }

    }


}
