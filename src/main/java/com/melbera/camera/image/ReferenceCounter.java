package com.melbera.camera.image;

/**
 * Singleton keeping a reference count. When the number of references
 * reaches zero, a {@link ReleaseListener} is notified.
 *
 */
public class ReferenceCounter {

    private static ReferenceCounter instance;

    private int refCount = 0;

    private ReleaseListener listener;

    private ReferenceCounter() {
        // Prevent instantiation
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static final synchronized ReferenceCounter getInstance() {
        if (instance == null) {
            instance = new ReferenceCounter();
        }
        return instance;
    }

    public synchronized void acquire() {
        refCount++;
    }

    /**
     * The count floors at zero; the listener fires at zero and is then cleared, so it runs at most
     * once per setListener.
     */
    public synchronized void release() {
        if (refCount > 0) {
            refCount--;
        }
        if (refCount <= 0) {
            if (listener != null) {
                listener.onRelease();
                this.listener = null;
            }
        }
    }

    public synchronized boolean isInUse() {
        return refCount > 0;
    }

    /**
     * The listener fires even on a release with no prior acquire.
     */
    public synchronized void setListener(ReleaseListener listener) {
        this.listener = listener;
    }

    /**
     * Interface to be implemented by listeners that need to be notified when
     * the number of references reaches zero.
     *
     */
    public interface ReleaseListener {

        /**
         * Called when the number of references reaches zero.
         */
        public void onRelease();

    }

}
