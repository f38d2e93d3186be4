/*
 * Stand-in for the SDK's deferred task (not served by any registry): work that a caller hands on,
 * to be run once by whoever ends the flow.
 */
package com.superpro.common.util;

public abstract class DelayedTask implements Runnable {

    private final int id;

    public DelayedTask(int id) {
        this.id = id;
    }

    public void execute() {
        run();
    }
}
