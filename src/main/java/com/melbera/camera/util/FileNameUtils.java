/*
 * Extracts a bare file name from a URL or path string.
 */
package com.melbera.camera.util;

public class FileNameUtils {

    /**
     * The last path segment of a URL or path, without its query.
     */
    public static String fileName(String path) {
        // E.g. "a/b/c.png?x=1" gives "c.png"; with no slash, lastIndexOf returns -1 and the whole
        // string is kept.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query < 0 ? name : name.substring(0, query);
    }
}
