/*
 * Stand-in for the SDK's strategy centre (not served by any registry): it loads the strategies,
 * a JSON object of id to strategy, from the strategy server in the background, and on each load
 * tells the receivers registered for an id.
 */
package com.superpro.core.remote.strategy;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ox.component.AppContext;
import com.ox.component.utils.thread.ThreadPool;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyCenter {

    private static final StrategyCenter instance = new StrategyCenter();

    private final Map<Integer, String> strategies = new ConcurrentHashMap<>();
    private final Map<Integer, BroadcastReceiver> receivers = new ConcurrentHashMap<>();

    public static StrategyCenter getInstance() {
        return instance;
    }

    public void load(final String url) {
        ThreadPool.execute(() -> {
            try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                JsonObject all = JsonParser.parseReader(reader).getAsJsonObject();
                for (String id : all.keySet()) {
                    strategies.put(Integer.valueOf(id), all.get(id).toString());
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (Map.Entry<Integer, BroadcastReceiver> entry : receivers.entrySet()) {
                        if (strategies.containsKey(entry.getKey())) {
                            entry.getValue().onReceive(AppContext.getContext(), new Intent("strategy_" + entry.getKey()));
                        }
                    }
                });
            } catch (Exception e) {
                // Offline: the strategies stay as they were.
            }
        });
    }

    public void registerReceiver(int id, BroadcastReceiver receiver) {
        receivers.put(id, receiver);
    }

    /**
     * The strategy for the id as its type reads it; null when there is none.
     */
    public Object getStrategy(int id, Class<? extends Strategy> type) {
        String json = strategies.get(id);
        if (json == null) {
            return null;
        }
        try {
            return type.newInstance().parse(json);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
