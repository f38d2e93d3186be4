/*
 * Base for image histories. An entry wraps the path of its source picture, and trackEntry records
 * paths, duplicates included, for subclasses in the package.
 */
package com.melbera.camera.image;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the image histories: each entry points at the picture file it came from, and the
 * history keeps the paths of the files its entries used.
 */
public class HistoryBase {

    /**
     * Package-private, so only classes in this package read it or add to it.
     */
    final List<String> trackedPaths = new ArrayList<>();

    void trackEntry(String path) {
        trackedPaths.add(path);
    }

    public static class HistoryEntry {

        public final Source source;

        public HistoryEntry(String path) {
            source = new Source(path);
        }
    }

    public static class Source {

        public final String path;

        Source(String path) {
            this.path = path;
        }
    }
}
