/*
 * Holds up to maxSize history entries in a BoundedHistoryList, which drops the oldest entry once
 * the limit is reached.
 */
package com.melbera.camera.image;

import java.util.List;

public class ImageHistory extends HistoryBase {
    protected int maxSize;

    protected List<HistoryEntry> entries;

    public ImageHistory(int maxSize) {
        this.maxSize = maxSize;
        this.entries = new BoundedHistoryList(this);
    }
}
