/*
 * Groups the tinygif and mediumgif renditions of one result and parcels both as nested TenorMedia
 * objects; only the medium one has a getter.
 */
package com.melbera.camera.gif.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * gif图片`tinygif`和`mediumgif`信息实体
 */
public class TenorMediaCollection implements Parcelable {
    @SerializedName("tinygif")
    private TenorMedia tinyGif;
    @SerializedName("mediumgif")
    private TenorMedia mediumGif;

    /**
     * The order must match writeToParcel: tinyGif, then mediumGif. TenorMedia's class loader is
     * passed so the nested objects can be rebuilt.
     */
    protected TenorMediaCollection(Parcel in) {
    	tinyGif = in.readParcelable(TenorMedia.class.getClassLoader());
    	mediumGif = in.readParcelable(TenorMedia.class.getClassLoader());
    }

    public TenorMedia getMediumGif() {
        return mediumGif;
    }
    
    @Override
    public int describeContents() {
    	return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records each object's class name, which readParcelable uses to find
		// TenorMedia.CREATOR on the way back.
		dest.writeParcelable(tinyGif, flags);
		dest.writeParcelable(mediumGif, flags);
	}
    
    public static final Parcelable.Creator<TenorMediaCollection> CREATOR = new Parcelable.Creator<TenorMediaCollection>() {
		public TenorMediaCollection createFromParcel(Parcel in) {
			return new TenorMediaCollection(in);
		}

		public TenorMediaCollection[] newArray(int size) {
			return new TenorMediaCollection[size];
		}
	};
}
