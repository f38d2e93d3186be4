/*
 * Holds work deferred behind an ad. schedule either runs a task at once on the caller's thread or
 * keeps it, and clean discards whatever is kept without running it.
 */
package com.melbera.camera.ads;

import com.superpro.common.util.DelayedTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The work that waits on an ad: it runs at once when asked to, or when the ad closes; leaving the
 * screen drops what still waits.
 */
public class TaskCleaner {

    private static TaskCleaner instance;

    private final List<DelayedTask> pending = new ArrayList<>();

    public static synchronized TaskCleaner getInstance() {
        if (instance == null) {
            instance = new TaskCleaner();
        }
        return instance;
    }

    public void schedule(boolean immediate, DelayedTask task) {
        if (immediate) {
            task.execute();
        } else {
            // Kept in insertion order until clean empties the list.
            pending.add(task);
        }
    }

    public void clean() {
        pending.clear();
    }
}
