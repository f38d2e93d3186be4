/*
 * Stand-in for the Sketch image library's GIF drawable (not served by any registry): it shows the
 * GIF's first frame, as BitmapFactory decodes it, and keeps the loop count it is given.
 */
package me.xiaopan.sketch.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class SketchGifDrawable extends BitmapDrawable {

    private int loopCount;

    public SketchGifDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }
}
