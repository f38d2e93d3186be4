/*
 * Stand-in for the Sketch image library's image source kinds (not served by any registry).
 */
package me.xiaopan.sketch.request;

public enum ImageFrom {
    NETWORK, LOCAL
}
