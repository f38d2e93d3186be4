/*
 * Response entity mapping the JSON tags array to TenorTag objects, exposed only through getTags.
 */
package com.melbera.camera.gif.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 标签返回实体
 */
public class TagList extends ResponseBase {
    @SerializedName("tags")
    private List<TenorTag> tags;
    public List<TenorTag> getTags() {
        return tags;
    }
}
