/*
 * A WebView tab that carries its own chip and applies per-host rules. At page start it picks
 * JavaScript and cookie acceptance from the whitelists and settings. During loading it answers ad
 * requests with empty responses, and at page finish it records the visit in history. Progress and
 * omnibox updates reach the BrowserController only while foreground is true, which activate and
 * deactivate set; file choosing, new windows, full-screen video and link long presses are handed
 * to the controller. setBrowserController must be called before loading, as the clients call the
 * controller without a null check.
 */
package com.garrilio.split.dual.screen.second.view;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrilio.split.dual.screen.database.Record;
import com.garrilio.split.dual.screen.database.RecordAction;
import com.garrilio.split.dual.screen.nb.R;
import com.garrilio.split.dual.screen.second.browser.AdBlock;
import com.garrilio.split.dual.screen.second.browser.AlbumController;
import com.garrilio.split.dual.screen.second.browser.BrowserController;
import com.garrilio.split.dual.screen.second.browser.Cookie;
import com.garrilio.split.dual.screen.second.browser.Javascript;
import com.garrilio.split.dual.screen.second.unit.BrowserUnit;

import java.io.ByteArrayInputStream;

/**
 * A web page tab (flag 259). Page, progress and window events go to the BrowserController; the
 * omnibox is only touched while this tab is the shown one.
 */
public class NinjaWebView extends WebView implements AlbumController {
    public interface OnScrollChangeListener {
        void onScrollChange(int scrollY, int oldScrollY);
    }

    private final Context context;
    private final AlbumChip chip;
    private final SharedPreferences sp;
    private final AdBlock adBlock;
    private final Javascript javascript;
    private final Cookie cookie;
    private BrowserController browserController;
    private OnScrollChangeListener onScrollChangeListener;
    private int flag;
    /**
     * foreground gates the controller's progress and omnibox calls; loadFinish is false from a
     * page's start until its finish.
     */
    private boolean foreground, loadFinish;

    public NinjaWebView(Context context) {
        super(context);
        this.context = context;
        chip = new AlbumChip(context, this);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Each new tab builds these, so every tab re-reads the three whitelists from the database;
        // these and sp must exist before initPreferences, which reads them through allowHost.
        adBlock = new AdBlock(context);
        javascript = new Javascript(context);
        cookie = new Cookie(context);
        initPreferences();
        setWebViewClient(new NinjaClient());
        setWebChromeClient(new NinjaChromeClient());
        setDownloadListener(new NinjaDownloadListener());
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult result = getHitTestResult();
                // Only link and image-link hits go to the controller; returning true then skips
                // the default long-press handling, while other hits fall through to it.
                if (result != null && (result.getType() == HitTestResult.SRC_ANCHOR_TYPE
                        || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    browserController.onLongPress(result.getExtra());
                    return true;
                }
                return false;
            }
        });
    }

    public void setBrowserController(BrowserController browserController) {
        this.browserController = browserController;
        chip.controller = browserController;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int getFlag() {
        return flag;
    }

    public boolean isLoadFinish() {
        return loadFinish;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            // Only vertical positions are passed on; horizontal scroll is dropped.
            onScrollChangeListener.onScrollChange(t, oldt);
        }
    }

    /** Applies the browser settings; the fragment calls it again after they change. */
    public void initPreferences() {
        WebSettings settings = getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Without these a page's new window never reaches onCreateWindow.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(sp.getBoolean(context.getString(R.string.sp_location), false));
        // Before any load getUrl is null, which reduces to an empty host, so the settings alone
        // decide.
        allowHost(getUrl());
    }

    /** JavaScript and cookies follow the settings, but a whitelisted host always gets them. */
    private void allowHost(String url) {
        getSettings().setJavaScriptEnabled(javascript.isWhite(url)
                || sp.getBoolean(context.getString(R.string.sp_javascript), true));
        // CookieManager is one instance for the process, so the tab that last started a page sets
        // cookie acceptance for every tab, unlike JavaScript, which is set per WebView.
        CookieManager.getInstance().setAcceptCookie(cookie.isWhite(url)
                || sp.getBoolean(context.getString(R.string.sp_cookies), true));
    }

    /** Omnibox text becomes an address or a search; javascript: URLs are loaded as they are. */
    @Override
    public void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            super.loadUrl(BrowserUnit.queryWrapper(context, url));
        }
    }

    @Override
    public View getAlbumView() {
        return chip.view;
    }

    @Override
    public void setAlbumCover(Bitmap bitmap) {
        chip.setCover(bitmap);
    }

    @Override
    public String getAlbumTitle() {
        return chip.getTitle();
    }

    @Override
    public void setAlbumTitle(String title) {
        chip.setTitle(title);
    }

    @Override
    public void activate() {
        // While foreground, page events update the shared progress bar and omnibox.
        foreground = true;
        chip.view.setSelected(true);
    }

    @Override
    public void deactivate() {
        foreground = false;
        chip.view.setSelected(false);
    }

    private class NinjaClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFinish = false;
            // The rules are reapplied for each new URL so the settings match the host being
            // loaded.
            allowHost(url);
            if (foreground) {
                browserController.updateProgress(view.getProgress());
                browserController.updateInputBox(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadFinish = true;
            String title = view.getTitle();
            // An empty or missing title leaves the chip as it was, but the URL becomes the history
            // title.
            if (title != null && !title.isEmpty()) {
                setAlbumTitle(title);
            } else {
                title = url;
            }
            if (url != null) {
                // Each finished page opens the database for writing, adds a history row stamped
                // with the current time and closes it, then asks the controller to refresh
                // suggestions.
                RecordAction action = new RecordAction(context);
                action.open(true);
                action.addHistory(new Record(title, url, System.currentTimeMillis()));
                action.close();
                browserController.updateAutoComplete();
            }
            if (foreground) {
                // Progress is set to 100 here so the bar completes at page finish.
                browserController.updateProgress(100);
                browserController.updateInputBox(url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // WebView calls this off the UI thread for each request, including subresources; the
            // ad-block setting is read every time and defaults to on.
            if (sp.getBoolean(context.getString(R.string.sp_ad_block), true)
                    && adBlock.isAd(request.getUrl().toString())) {
                // An empty text/plain response answers the ad request, so it never reaches the
                // network.
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
            }
            // The base class returns null, which lets WebView load the request normally.
            return super.shouldInterceptRequest(view, request);
        }
    }

    private class NinjaChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (foreground) {
                browserController.updateProgress(progress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles arriving mid-load update the chip before onPageFinished.
            setAlbumTitle(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            browserController.showFileChooser(filePathCallback, fileChooserParams);
            // Returning true takes on the callback: the controller must call onReceiveValue, even
            // with null, or the page cannot open another chooser.
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            browserController.onCreateView(view, resultMsg);
            // True promises that the controller will send resultMsg with a new WebView set on its
            // transport.
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            browserController.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            browserController.onHideCustomView();
        }
    }

    /** Downloads go to the system DownloadManager; the fragment hears when one completes. */
    private class NinjaDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The file name comes from the URL, Content-Disposition and MIME type, and the file
            // lands in the public Downloads folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(url, contentDisposition, mimeType));
            // The notification stays after the download completes so the user can open the file.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            NinjaToast.show(context, context.getString(R.string.toast_download_start));
        }
    }
}
