/*
 * Each notification carries its owner's tag under RECEIVER_KEY. onReceive looks that tag up in a
 * static map filled by register and calls the listener's click or close method, depending on the
 * action. Listeners live only in memory, so after the process restarts a broadcast is dropped
 * until its handler registers again.
 */
package com.melbera.camera.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives the taps on and dismissals of the app's notifications and hands each to the listener
 * registered under the notification's key.
 */
public class NotifyBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_CLICK = "com.melbera.camera.push.ACTION_CLICK";
    public static final String ACTION_CLOSE = "com.melbera.camera.push.ACTION_CLOSE";
    public static final String RECEIVER_KEY = "receiver_key";

    /**
     * ConcurrentHashMap rejects null keys and values, and registering a key again replaces the
     * earlier listener.
     */
    private static final Map<String, NotifyListener> listeners = new ConcurrentHashMap<>();

    public static void register(String key, NotifyListener listener) {
        listeners.put(key, listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra(RECEIVER_KEY);
        // The null check is needed because get(null) on a ConcurrentHashMap throws.
        NotifyListener listener = key == null ? null : listeners.get(key);
        if (listener == null) {
            return;
        }
        if (ACTION_CLICK.equals(intent.getAction())) {
            listener.onNotificationClick(intent);
        } else if (ACTION_CLOSE.equals(intent.getAction())) {
            listener.onNotificationClose(intent);
        }
    }

    public interface NotifyListener {

        void onNotificationClick(Intent intent);

        void onNotificationClose(Intent intent);
    }
}
