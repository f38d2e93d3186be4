/*
 * Stand-in for the Sketch image library's display listener (not served by any registry).
 */
package me.xiaopan.sketch.request;

import android.graphics.drawable.Drawable;

import me.xiaopan.sketch.drawable.ImageAttrs;

public interface DisplayListener {

    void onStarted();

    void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs);

    void onError(ErrorCause cause);

    void onCanceled(CancelCause cause);
}
