/*
 * Holds one tag from the tag response: its search term, path, image and name, mapped by the Gson
 * annotations. The constructor sets only the search term and name, so path and image stay null
 * until their setters are called. Because it implements Serializable, a tag can be put whole into
 * an Intent extra or a Bundle.
 */
package com.melbera.camera.gif.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 标签信息
 */
public class TenorTag implements Serializable {
    @SerializedName("searchterm")
    private String searchTerm;
    @SerializedName("path")
    private String path;
    @SerializedName("image")
    private String image;
    @SerializedName("name")
    private String name;

    public TenorTag(String searchTerm, String name) {
        this.searchTerm = searchTerm;
        this.name = name;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public String getPath() {
        return path;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setSearchTerm(String value) {
        this.searchTerm = value;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public void setImage(String value) {
        this.image = value;
    }

    public void setName(String value) {
        this.name = value;
    }
}
