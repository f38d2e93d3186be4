/*
 * Response entity mapping the JSON results array to a list of plain strings, alongside the base
 * class's value.
 */
package com.melbera.camera.gif.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 字符串结果列表返回实体
 */
public class StringResultList extends ResponseBase {

    @SerializedName("results")
    private List<String> results;

    public List<String> getResults() {
        return results;
    }
}
