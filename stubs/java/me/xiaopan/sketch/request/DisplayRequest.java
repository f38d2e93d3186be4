/*
 * Stand-in for the Sketch image library's display request (not served by any registry): one
 * picture on its way to a view; a cancelled one is never shown.
 */
package me.xiaopan.sketch.request;

public class DisplayRequest {

    private volatile boolean finished;
    private volatile CancelCause cancelCause;

    public boolean isFinished() {
        return finished || cancelCause != null;
    }

    public void cancel(CancelCause cause) {
        cancelCause = cause;
    }

    public boolean isCanceled() {
        return cancelCause != null;
    }

    public void finish() {
        finished = true;
    }
}
