package com.garrilio.split.dual.screen.second.Task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.garrilio.split.dual.screen.nb.R;
import com.garrilio.split.dual.screen.second.view.NinjaToast;
import com.garrilio.split.dual.screen.second.view.NinjaWebView;

import java.io.File;
import java.io.FileOutputStream;

/** Saves the whole page as a PNG and, when the "screenshot" preference is 1, offers it to share. */
public class ScreenshotTask extends AsyncTask<Void, Void, File> {
    private final Context context;
    private final NinjaWebView webView;
    private Bitmap bitmap = null;

    public ScreenshotTask(Context context, NinjaWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    // Drawing must happen on the UI thread; the pane enabled whole-document drawing for this.
    // The measured size is the page's size from its last measure (ViewUnit.bound or its frame).
    @Override
    protected void onPreExecute() {
        try {
            int height = Math.max(webView.getMeasuredHeight(),
                    (int) (webView.getContentHeight() * context.getResources().getDisplayMetrics().density));
            bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            webView.draw(canvas);
        } catch (Exception e) {
            bitmap = null;
        }
    }

    @Override
    protected File doInBackground(Void... params) {
        if (bitmap == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir != null ? dir : context.getFilesDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            NinjaToast.show(context, context.getString(R.string.toast_screenshot_failed));
            return;
        }
        NinjaToast.show(context, context.getString(R.string.toast_screenshot_saved, file.getPath()));
        if (PreferenceManager.getDefaultSharedPreferences(context).getInt("screenshot", 0) == 1) {
            // A file:// Uri: the pane relaxed the VM policy so it may leave the app.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/png");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_with)));
        }
    }
}
