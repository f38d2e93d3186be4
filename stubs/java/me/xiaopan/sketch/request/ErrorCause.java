/*
 * Stand-in for the Sketch image library's error causes (not served by any registry).
 */
package me.xiaopan.sketch.request;

public enum ErrorCause {
    DECODE_FAIL
}
