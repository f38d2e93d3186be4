/*
 * Describes one GIF rendition (preview, url, dims, size), filled by Gson from JSON and passed
 * between Android components as a Parcelable.
 */
package com.melbera.camera.gif.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 各种分辨率的gif图片信息实体
 */
public class TenorMedia implements Parcelable {
    @SerializedName("preview")
    private String preview;
    @SerializedName("url")
    private String url;
    @SerializedName("dims")
    private int[] dims;
    @SerializedName("size")
    private int size;

    /**
     * Reads the fields in the exact order writeToParcel writes them: preview, url, dims, size.
     * Changing either side alone misaligns every later field.
     */
    protected TenorMedia(Parcel in) {
    	preview = in.readString();
        url = in.readString();
        dims = in.createIntArray();
        size = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public int[] getDims() {
        return dims;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(preview);
			dest.writeString(url);
			dest.writeIntArray(dims);
			dest.writeInt(size);
		}

		/**
		 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
		 */
		public static final Parcelable.Creator<TenorMedia> CREATOR = new Parcelable.Creator<TenorMedia>() {
			public TenorMedia createFromParcel(Parcel in) {
				return new TenorMedia(in);
			}

			public TenorMedia[] newArray(int size) {
				return new TenorMedia[size];
			}
		};
}
