/*
 * A process-wide queue of banner ads for the home banner, plus the one listener waiting on them.
 * pollAd hands out the oldest ad, and clear destroys every queued ad.
 */
package com.melbera.camera.ads;

import com.melbera.camera.ui.entrance.view.AdItemBean;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The banner ads loaded ahead for the home banner, and who waits for one. The ad network is not
 * part of this project, so none arrives here.
 */
public class AdCache {

    private static AdCache instance;

    /**
     * Oldest first: pollAd takes from the head. Both methods that touch the queue are
     * synchronized.
     */
    private final Deque<AdItemBean> ads = new ArrayDeque<>();
    private AdReadyListener listener;

    public static synchronized AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    /**
     * The oldest ad waiting; null when there is none.
     */
    public synchronized AdItemBean pollAd() {
        return ads.poll();
    }

    public void registerListener(AdReadyListener listener) {
        this.listener = listener;
    }

    /**
     * Each ad is destroyed before the queue empties, and the listener is dropped too, so a screen
     * must register again after a clear.
     */
    public synchronized void clear() {
        for (AdItemBean ad : ads) {
            ad.destroy();
        }
        ads.clear();
        listener = null;
    }

    public interface AdReadyListener {

        void onAdReady(AdItemBean ad);
    }
}
