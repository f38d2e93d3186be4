/*
 * show adds the given view to the window manager as an overlay and remembers it; dismiss removes
 * the view and tells the listener. A tap only reports onClick, and the view stays until dismiss is
 * called.
 */
package com.melbera.camera.push;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The push as a floating window over other apps, at the top of the screen; a tap on it is a
 * click. It shows only where the app may draw over other apps.
 */
public class PushWindow {

    private final Context context;
    private final Listener listener;
    private View content;

    public PushWindow(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(View view) {
        // Without overlay permission, show returns with nothing added and nothing remembered, so a
        // later dismiss does nothing.
        if (!Settings.canDrawOverlays(context)) {
            return;
        }
        // API 26 and later require TYPE_APPLICATION_OVERLAY for such windows. FLAG_NOT_FOCUSABLE
        // lets key input go to whatever lies beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        view.setOnClickListener(v -> listener.onClick());
        content = view;
        windowManager().addView(view, params);
    }

    public void dismiss() {
        // Clearing content makes a second dismiss do nothing, so onClose fires once per shown
        // view.
        if (content != null) {
            windowManager().removeView(content);
            content = null;
            listener.onClose();
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public interface Listener {

        void onClose();

        void onClick();
    }
}
