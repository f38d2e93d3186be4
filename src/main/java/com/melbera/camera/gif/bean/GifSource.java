/*
 * Holds a GIF address and its dimensions as a MediaSource, with the JSON field names fixed by the
 * Gson annotations. Equality and hashing use only the address, so two instances with the same URL
 * but different dims compare equal.
 */
package com.melbera.camera.gif.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 大图源gif地址
 */
public class GifSource implements MediaSource {

    @SerializedName("gifUrl")
    private String gifUrl;
    @SerializedName("dims")
    private int[] dims;

    public GifSource(String gifUrl, int[] dims) {
        this.gifUrl = gifUrl;
        this.dims = dims;
    }

    @Override
    public String getGifUrl() {
        return gifUrl;
    }

    @Override
    public int[] getDims() {
        return dims;
    }

    @Override
    public int getType() {
        // Type code 2 marks this kind of source, while TenorResult reports 1.
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GifSource)) {
            return false;
        }
        GifSource other = (GifSource) o;
        return gifUrl.equals(other.getGifUrl());
    }

    @Override
    public int hashCode() {
        return gifUrl.hashCode();
    }
}
