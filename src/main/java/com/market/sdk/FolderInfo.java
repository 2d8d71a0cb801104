/*
 * Parcelable data holder for a folder of apps and banners, also mapped to JSON keys by Gson
 * annotations; the Parcel constructor reads fields in the same order writeToParcel writes them.
 */
package com.market.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FolderInfo implements Parcelable {

    @SerializedName("folderId")
    public long folderId;
    @SerializedName("appInfoList")
    public List<AppInfo> appInfoList;
    @SerializedName("bannerList")
    public List<BannerInfo> bannerList;
    @SerializedName("backgroundImageUrl")
    public String backgroundImageUrl;
    @SerializedName("description")
    public String description;
    @SerializedName("sid")
    public String sid;
    @SerializedName("cacheTime")
    public long cacheTime;

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<FolderInfo> CREATOR = new FolderInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the read order in the Parcel constructor, field for field;
        // changing one side alone shifts every later value.
        parcel.writeLong(folderId);
        parcel.writeTypedList(appInfoList);
        parcel.writeTypedList(bannerList);
        parcel.writeString(backgroundImageUrl);
        parcel.writeString(description);
        parcel.writeString(sid);
        parcel.writeLong(cacheTime);
    }

    /**
     * Gives a new object an id of -1, non-null empty lists and empty strings; cacheTime stays 0.
     */
    public FolderInfo() {
        folderId = -1;
        appInfoList = new ArrayList<>();
        bannerList = new ArrayList<>();
        backgroundImageUrl = "";
        description = "";
        sid = "";
    }

    public FolderInfo(Parcel in) {
        folderId = in.readLong();
        appInfoList = new ArrayList<>();
        // readTypedList fills a list the caller supplies, so each list is created first; elements
        // are rebuilt through each element type's CREATOR.
        in.readTypedList(appInfoList, AppInfo.CREATOR);
        bannerList = new ArrayList<>();
        in.readTypedList(bannerList, BannerInfo.CREATOR);
        backgroundImageUrl = in.readString();
        description = in.readString();
        sid = in.readString();
        cacheTime = in.readLong();
    }

}
