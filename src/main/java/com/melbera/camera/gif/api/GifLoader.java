/*
 * Builds a GIF search or trending URL on the configured server, then fetches and parses the JSON
 * on the shared thread pool. It tags the answer with the caller's keyword and posts success or
 * failure back to the main thread. The keyword lets a caller match an answer to the request that
 * made it, since answers to overlapping searches can arrive in any order.
 */
package com.melbera.camera.gif.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melbera.camera.R;
import com.melbera.camera.gif.bean.ResponseBase;
import com.melbera.camera.gif.bean.SearchResults;
import com.ox.component.AppContext;
import com.ox.component.utils.thread.ThreadPool;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches GIFs from the GIF search server (Tenor v1 answers): a search for a query, or the
 * trending GIFs for an empty one. Each answer carries the caller's keyword as its value and comes
 * back on the main thread.
 */
public class GifLoader {

    private static final int DEFAULT_LIMIT = 32;

    private static GifLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized GifLoader getInstance() {
        if (instance == null) {
            instance = new GifLoader();
        }
        return instance;
    }

    public void search(String query, String keyword, GifCallback callback) {
        search(query, keyword, DEFAULT_LIMIT, callback);
    }

    public void search(final String query, final String keyword, final int limit, final GifCallback callback) {
        String base = AppContext.getContext().getString(R.string.server_url);
        // A null or empty query picks trending. The query "cat dog" with the default limit gives
        // "/v1/search?q=cat%20dog&limit=32" after the server URL.
        final String url = TextUtils.isEmpty(query)
                ? base + "/v1/trending?limit=" + limit
                : base + "/v1/search?q=" + Uri.encode(query) + "&limit=" + limit;
        ThreadPool.execute(() -> {
            try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                // A network or parse failure goes to onError instead.
                final ResponseBase answer = new Gson().fromJson(reader, SearchResults.class).setValue(keyword);
                // The callback is held until the post runs, so it fires even after the requesting
                // screen is gone; callers check their own state.
                mainHandler.post(() -> callback.onSuccess(answer));
            } catch (final Exception e) {
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }

    public interface GifCallback {

        void onSuccess(ResponseBase response);

        void onError(Throwable throwable);
    }
}
