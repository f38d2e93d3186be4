package com.melbera.camera.image;

import java.util.ArrayList;

/**
 * A list bounded by the history's size limit. Once the limit is reached,
 * the oldest entry is removed before a new one is added.
 */
class BoundedHistoryList extends ArrayList<HistoryBase.HistoryEntry> {

    private static final long serialVersionUID = 2L;

    /**
     * Supplies maxSize and entries, so it must be non-null before any add.
     */
    ImageHistory history;

    BoundedHistoryList(ImageHistory history) {
        this.history = history;
    }

    /**
     * Trims before appending and records the entry's source path with the history.
     */
    @Override
    public boolean add(HistoryBase.HistoryEntry value) {
        if (this.size() >= history.maxSize) {
            history.entries.remove(0);
        }
        history.trackEntry(value.source.path);
        return super.add(value);
    }

}
