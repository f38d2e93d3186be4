/*
 * Represents one search result read from JSON (id, tags, title, item URL, media list) and serves
 * it as a MediaSource, an EntranceItem and a Parcelable. The GIF address and dimensions are both
 * taken from the medium rendition of the first media collection.
 */
package com.melbera.camera.gif.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melbera.camera.ui.entrance.view.EntranceItem;

import java.util.List;

/**
 * Tenor搜索结果实体
 */
public class TenorResult implements Parcelable, MediaSource, EntranceItem {
    @SerializedName("id")
    private String resultId;
    @SerializedName("tags")
    private String[] tags;
    @SerializedName("title")
    private String title;
    @SerializedName("itemurl")
    private String itemUrl;
    @SerializedName("media")
    private List<TenorMediaCollection> media;

    /**
     * The reading order mirrors writeToParcel; media is rebuilt with TenorMediaCollection.CREATOR,
     * matching writeTypedList on the write side.
     */
    protected TenorResult(Parcel in) {
    	resultId = in.readString();
        tags = in.createStringArray();
        title = in.readString();
        itemUrl = in.readString();
        media = in.createTypedArrayList(TenorMediaCollection.CREATOR);
    }
    
    public List<TenorMediaCollection> getMedia() {
        return media;
    }

    @Override
    public String getGifUrl() {
        // Requires a non-empty media list whose first entry has a mediumgif. An empty list throws
        // IndexOutOfBoundsException, and a missing medium rendition throws NullPointerException.
        TenorMediaCollection mediaCollection = getMedia().get(0);
        return mediaCollection.getMediumGif().getUrl();
    }

    @Override
    public int[] getDims() {
        TenorMediaCollection mediaCollection = getMedia().get(0);
        return mediaCollection.getMediumGif().getDims();
    }

    
    public String getTitle() {
		return null;
	}
    
    @Override
    public int getType() {
        // Type code 1 marks this kind of source, while GifSource reports 2.
        return 1;
    }
    
    @Override
    public int describeContents() {
    	return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resultId);
		dest.writeStringArray(tags);
		dest.writeString(title);
		dest.writeString(itemUrl);
		dest.writeTypedList(media);

	}
    
    @Override
    public Object get() {
        return getTitle();
    }

    public static final Parcelable.Creator<TenorResult> CREATOR = new Parcelable.Creator<TenorResult>() {
		public TenorResult createFromParcel(Parcel in) {
			return new TenorResult(in);
		}

		public TenorResult[] newArray(int size) {
			return new TenorResult[size];
		}
	};
}
