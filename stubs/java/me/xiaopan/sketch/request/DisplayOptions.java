/*
 * Stand-in for the Sketch image library's display options (not served by any registry).
 */
package me.xiaopan.sketch.request;

public class DisplayOptions {

    private boolean decodeGifImage;

    public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
        this.decodeGifImage = decodeGifImage;
        return this;
    }

    public boolean isDecodeGifImage() {
        return decodeGifImage;
    }
}
