/*
 * Stand-in for the Sketch image library's cancel causes (not served by any registry); this
 * stand-in never cancels a request.
 */
package me.xiaopan.sketch.request;

public enum CancelCause {
}
