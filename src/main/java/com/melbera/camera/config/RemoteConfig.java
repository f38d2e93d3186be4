/*
 * Keeps the app's remote key/value config in the "remote_config" preferences and refreshes it from
 * the server on one background thread. Readers always see the stored values, so a key reads null
 * until a fetch has brought it. After each fetch, the registered callbacks hear on the main thread
 * whether new values came in. Files named by the config live under resourceDir and are found by
 * hash through getLocalPath.
 */
package com.melbera.camera.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreStateHelper;
import com.melbera.camera.util.FileNameUtils;
import com.ox.component.AppContext;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's remote config: key/value pairs fetched from the config server and kept in
 * SharedPreferences, and the folder where the files they name are downloaded.
 */
public class RemoteConfig {

    /**
     * Computed when the class is first loaded, so the app context must be set by then.
     */
    public static String resourceDir = AppContext.getContext().getFilesDir() + File.separator + "remote";

    private static RemoteConfig instance;

    private final SharedPreferences values;
    /**
     * One thread, so fetches run one after another and never write the preferences at the same
     * time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write, so adding a listener while callbacks run is allowed; a listener added
     * mid-notify misses that round.
     */
    private final List<StoreStateHelper.StoreCallback> listeners = new CopyOnWriteArrayList<>();

    private RemoteConfig(Context context) {
        values = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig(AppContext.getContext());
        }
        return instance;
    }

    public String getString(String key) {
        // null for a key that no fetch has stored.
        return values.getString(key, null);
    }

    /**
     * The URL of a file that the config names, on the config server.
     */
    public String getUrl(String name) {
        // The name "a.png" gives the server URL followed by "/files/a.png".
        return AppContext.getContext().getString(R.string.server_url) + "/files/" + name;
    }

    /**
     * The local file of a downloaded resource, by the hash of its URL; null until it is there.
     */
    public String getLocalPath(String hash) {
        File file = new File(resourceDir, FileNameUtils.fileName(hash));
        // Only a file that already exists gives a path.
        return file.exists() ? file.getPath() : null;
    }

    /**
     * The listener hears, on the main thread, of each fetch: true when new values came in.
     */
    public void addListener(StoreStateHelper.StoreCallback listener) {
        listeners.add(listener);
    }

    /**
     * Fetches the config in the background; the stored values stay when the server can't be had.
     */
    public void fetch() {
        final String url = AppContext.getContext().getString(R.string.server_url) + "/config";
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                    // The server must answer with a flat JSON object of string values; any other
                    // shape fails here and falls to the catch.
                    Map<String, String> fetched = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {
                    }.getType());
                    SharedPreferences.Editor editor = values.edit();
                    // Keys are merged in, not replaced: a key the server leaves out keeps its old
                    // value.
                    for (Map.Entry<String, String> entry : fetched.entrySet()) {
                        editor.putString(entry.getKey(), entry.getValue());
                    }
                    // commit writes synchronously on this background thread, so the values are
                    // stored before listeners hear true.
                    editor.commit();
                    notifyListeners(true);
                } catch (Exception e) {
                    // Offline: keep the last config.
                    notifyListeners(false);
                }
            }
        });
    }

    private void notifyListeners(final boolean success) {
        // Callbacks always run on the main thread, in the order the listeners were added.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (StoreStateHelper.StoreCallback listener : listeners) {
                listener.onStoreUpdated(success);
            }
        });
    }
}
