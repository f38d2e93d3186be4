/*
 * Stand-in for the Sketch image library's cancel causes (not served by any registry).
 */
package me.xiaopan.sketch.request;

public enum CancelCause {
    BE_CANCELLED
}
