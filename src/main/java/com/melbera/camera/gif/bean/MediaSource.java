/*
 * Common view of a GIF: its address, its dimensions and a numeric type code.
 */
package com.melbera.camera.gif.bean;

/**
 * gif图片信息。gif图片地址和gif图片分辨率
 */
public interface MediaSource {

    /**
     * 返回gif图片地址
     */
    String getGifUrl();
    /**
     * 返回分辨率
     */
    int[] getDims();

    int getType();
}
