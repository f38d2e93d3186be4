/*
 * Response entity whose Gson-mapped results field holds the TenorResult items returned by a
 * search.
 */
package com.melbera.camera.gif.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索结果返回实体
 */
public class SearchResults extends ResponseBase {
    @SerializedName("results")
    private List<TenorResult> results;

    public List<TenorResult> getResults() {
        return results;
    }
}
