package com.garrilio.split.dual.screen.nb;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.split.dual.screen.classes.DefaultBookmarkClass;
import com.garrilio.split.dual.screen.second.Fragment.Fragment_second_browser;
import com.garrilio.split.dual.screen.second.unit.BrowserUnit;

import java.util.ArrayList;

/**
 * Two browser panes: a plain web pane on top and Fragment_second_browser below.
 */
public class DualBrowserActivity extends AppCompatActivity {

    // Fragment_second_browser reaches its host and the start intent through these.
    public static DualBrowserActivity dualBrowserActivity;
    public static Intent first_browser_intent;

    EditText edt_first_url;
    WebView web_first;
    RecyclerView recycler_default_bookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the pane is created: its onCreateView reads both.
        dualBrowserActivity = this;
        first_browser_intent = getIntent();
        setContentView(R.layout.activity_dual_browser);

        web_first = findViewById(R.id.web_first);
        // Without a client, links would leave the pane for another browser app.
        web_first.setWebViewClient(new WebViewClient());
        web_first.getSettings().setJavaScriptEnabled(true);

        edt_first_url = findViewById(R.id.edt_first_url);
        edt_first_url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware enter calls this on key down and on key up: load once.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    LoadFirstPane(v.getText().toString());
                }
                return true;
            }
        });

        ArrayList<DefaultBookmarkClass> default_bookmarks = new ArrayList<>();
        default_bookmarks.add(new DefaultBookmarkClass(R.drawable.ic_bm_google, "google.com"));
        default_bookmarks.add(new DefaultBookmarkClass(R.drawable.ic_bm_wikipedia, "wikipedia.org"));
        default_bookmarks.add(new DefaultBookmarkClass(R.drawable.ic_bm_youtube, "youtube.com"));
        recycler_default_bookmark = findViewById(R.id.recycler_default_bookmark);
        recycler_default_bookmark.setLayoutManager(new LinearLayoutManager(this));
        recycler_default_bookmark.setAdapter(new DefaultBookmarkAdapter(this, default_bookmarks));
        // The adapter sets no click listener, so each row gets one as it attaches.
        recycler_default_bookmark.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recycler_default_bookmark.getChildAdapterPosition(v);
                        LoadFirstPane("https://" + DefaultBookmarkAdapter.mDefaultBookmarkClassList.get(position).browser_name);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        getFragmentManager().beginTransaction()
                .replace(R.id.second_browser_container, new Fragment_second_browser()).commit();
    }

    private void LoadFirstPane(String text) {
        web_first.loadUrl(BrowserUnit.queryWrapper(this, text));
        // The list covers the WebView until the first page.
        recycler_default_bookmark.setVisibility(View.GONE);
    }
}
