package com.garrilio.split.dual.screen.second.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilio.split.dual.screen.nb.R;
import com.garrilio.split.dual.screen.second.browser.AlbumController;
import com.garrilio.split.dual.screen.second.browser.BrowserController;

/**
 * A tab's chip in the tab strip, shared by web and home tabs: a tap shows the tab, the close
 * control removes it, and the chip is drawn selected while its tab is current.
 */
class AlbumChip {
    final View view;
    private final TextView title;
    private final ImageView cover;
    BrowserController controller;

    AlbumChip(Context context, final AlbumController album) {
        view = LayoutInflater.from(context).inflate(R.layout.album_chip, null, false);
        title = view.findViewById(R.id.album_title);
        cover = view.findViewById(R.id.album_cover);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showAlbum(album, true);
            }
        });
        view.findViewById(R.id.album_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.removeAlbum(album);
            }
        });
    }

    String getTitle() {
        return title.getText().toString();
    }

    void setTitle(String text) {
        title.setText(text);
    }

    void setCover(Bitmap bitmap) {
        cover.setImageBitmap(bitmap);
    }
}
