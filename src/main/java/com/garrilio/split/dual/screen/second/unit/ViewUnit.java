/*
 * Sizing and capture helpers for views: bound lays a view out at display size even while it is
 * detached, and capture then draws it scaled into a bitmap. The rest read display size, status bar
 * height and drawables from resources.
 */
package com.garrilio.split.dual.screen.second.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ViewUnit {
    /** Lays the view out at window size, so it can load and be captured before it is shown. */
    public static void bound(Context context, View view) {
        int width = getWindowWidth(context);
        int height = getWindowHeight(context);
        // EXACTLY specs force this size whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A width x height snapshot of the view, scaled to fit. */
    public static Bitmap capture(View view, float width, float height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The view must already have a nonzero size, as bound gives it; a 1080x1920 view captured
        // at 270x480 scales by 0.25 on both axes.
        canvas.scale(width / view.getWidth(), height / view.getHeight());
        view.draw(canvas);
        return bitmap;
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, giving a height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
