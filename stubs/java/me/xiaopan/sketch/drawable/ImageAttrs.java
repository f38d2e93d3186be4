/*
 * Stand-in for the Sketch image library's decoded image attributes (not served by any registry).
 */
package me.xiaopan.sketch.drawable;

public class ImageAttrs {

    private final int width;
    private final int height;

    public ImageAttrs(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
