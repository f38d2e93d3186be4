/*
 * Parcelable entry of type 9 that holds a search keyword and the TenorResult list found for it,
 * and get returns that list. After the keyword constructor the list stays null until setResults is
 * called; a null list is written and read back as null.
 */
package com.melbera.camera.ui.entrance.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.melbera.camera.gif.bean.TenorResult;

import java.util.List;

public class GifItemBean implements Parcelable, EntranceItem {

    private List<TenorResult> results;
    private String keyword;

    @Override
    public Object get() {
        return getResults();
    }

    /**
     * Reads the fields in the order writeToParcel writes them, list first and keyword second;
     * changing one order without the other misreads the parcel.
     */
    protected GifItemBean(Parcel in) {
        results = in.createTypedArrayList(TenorResult.CREATOR);
        keyword = in.readString();
    }

    public static final Creator<GifItemBean> CREATOR = new Creator<GifItemBean>() {
        @Override
        public GifItemBean createFromParcel(Parcel in) {
            return new GifItemBean(in);
        }

        @Override
        public GifItemBean[] newArray(int size) {
            return new GifItemBean[size];
        }
    };

    public String getKeyword() {
        return keyword;
    }

    public GifItemBean(String keyword) {
        this.keyword = keyword;
    }

    public List<TenorResult> getResults() {
        return results;
    }

    public void setResults(List<TenorResult> results) {
        this.results = results;
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(results);
        dest.writeString(keyword);
    }
}
