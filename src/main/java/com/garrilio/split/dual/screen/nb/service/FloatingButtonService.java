/*
 * When created, the service posts an ongoing notification and goes foreground. It then inflates
 * floating_button as a TextView and adds it as an overlay window at the left edge, 200 pixels
 * down. Touches drag the window, and a touch that stayed within 10 pixels on each axis becomes a
 * click that calls onButtonTap. onDestroy removes the window, and each subclass passes its own
 * notification id so two such services can run side by side.
 */
package com.garrilio.split.dual.screen.nb.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.garrilio.split.dual.screen.nb.R;

/**
 * Foreground service showing a draggable button over other apps; subclasses say what a tap does.
 */
public abstract class FloatingButtonService extends Service {

    static final String CHANNEL_ID = "float_button";
    /**
     * button_text and notify_text are string resource ids. notify_id is the foreground
     * notification id, which startForeground does not accept as 0.
     */
    final int notify_id, button_text, notify_text;
    WindowManager window_manager;
    /**
     * These are set in onCreate, so onDestroy would throw if onCreate had failed before addView.
     */
    View floating_view;

    protected FloatingButtonService(int notify_id, int button_text, int notify_text) {
        this.notify_id = notify_id;
        this.button_text = button_text;
        this.notify_text = notify_text;
    }

    protected abstract void onButtonTap();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService, so it must go foreground at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW shows the ongoing notification without sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.split_float_channel), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_split_notify)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(notify_text))
                .setOngoing(true)
                .build();
        startForeground(notify_id, notification);

        // Inflating with a null parent ignores the root's own layout params, so the window params
        // below set its size. The cast needs the layout's root to be a TextView.
        floating_view = LayoutInflater.from(this).inflate(R.layout.floating_button, null);
        ((TextView) floating_view).setText(button_text);
        // TYPE_APPLICATION_OVERLAY is required from API 26, with TYPE_PHONE used before that; both
        // need draw-over-other-apps permission or addView fails. FLAG_NOT_FOCUSABLE leaves
        // keyboard input with the app underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // With TOP|START gravity, x and y are offsets from the top-left corner, so the button
        // starts at x 0 and y 200.
        params.y = 200;
        window_manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        window_manager.addView(floating_view, params);

        floating_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonTap();
            }
        });
        // Dragging moves the window; a touch that barely moved counts as a tap.
        floating_view.setOnTouchListener(new View.OnTouchListener() {
            int start_x, start_y;
            float touch_x, touch_y;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Positions are saved at press time, and each move is measured from them
                        // rather than from the previous event.
                        start_x = params.x;
                        start_y = params.y;
                        touch_x = event.getRawX();
                        touch_y = event.getRawY();
                        moved = false;
                        // Returning true consumes the whole touch stream, so a click comes only
                        // from performClick in ACTION_UP.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - touch_x), dy = (int) (event.getRawY() - touch_y);
                        // The window follows even small moves, but the tap is cancelled only
                        // beyond 10 pixels on either axis. For example, a finger drifting 6 right
                        // and 4 down still counts as a tap. Once the limit is crossed, moved stays
                        // true until the next press.
                        if (Math.abs(dx) > 10 || Math.abs(dy) > 10) moved = true;
                        params.x = start_x + dx;
                        params.y = start_y + dy;
                        window_manager.updateViewLayout(floating_view, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // This is a release without a drag; it runs the click listener and so
                        // onButtonTap.
                        if (!moved) v.performClick();
                        return true;
                }
                // Other actions, such as ACTION_CANCEL, are not consumed, and they never produce a
                // tap.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removing the view is needed because the overlay window belongs to the window manager and
        // would stay on screen after the service stops.
        window_manager.removeView(floating_view);
        super.onDestroy();
    }
}
