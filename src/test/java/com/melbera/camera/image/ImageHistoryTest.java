/*
 * Plain JUnit tests of ImageHistory's bounded entry list and of the release listener on the
 * ReferenceCounter singleton.
 */
package com.melbera.camera.image;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ImageHistoryTest {

    @Test
    public void historyKeepsAtMostMaxSizeDroppingTheOldest() {
        ImageHistory history = new ImageHistory(2);
        history.entries.add(new HistoryBase.HistoryEntry("/a.jpg"));
        history.entries.add(new HistoryBase.HistoryEntry("/b.jpg"));
        // With a limit of 2, the third add pushes out /a.jpg, yet trackedPaths still holds all
        // three paths in the order they were added.
        history.entries.add(new HistoryBase.HistoryEntry("/c.jpg"));
        assertEquals(2, history.entries.size());
        assertEquals("/b.jpg", history.entries.get(0).source.path);
        assertEquals("/c.jpg", history.entries.get(1).source.path);
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg"), history.trackedPaths);
    }

    @Test
    public void releaseListenerFiresOnceAtZero() {
        ReferenceCounter counter = ReferenceCounter.getInstance();
        int[] calls = {0};
        counter.acquire();
        counter.acquire();
        // The listener is set after two acquires, and the count goes 2, 1, 0; the third release,
        // below zero, neither fires the listener again nor marks the counter in use.
        counter.setListener(() -> calls[0]++);
        counter.release();
        assertEquals(0, calls[0]);
        assertTrue(counter.isInUse());
        counter.release();
        counter.release();
        assertEquals(1, calls[0]);
        assertFalse(counter.isInUse());
    }
}
