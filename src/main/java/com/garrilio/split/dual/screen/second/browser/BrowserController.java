package com.garrilio.split.dual.screen.second.browser;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** What the tabs call back in the pane that holds them. */
public interface BrowserController {
    void updateAutoComplete();

    void updateBookmarks();

    void updateInputBox(String url);

    void updateProgress(int progress);

    void showAlbum(AlbumController controller, boolean animate);

    void removeAlbum(AlbumController controller);

    void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    /** A page asks for a new window; resultMsg carries the WebViewTransport. */
    void onCreateView(WebView view, Message resultMsg);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    boolean onHideCustomView();

    void onLongPress(String url);
}
