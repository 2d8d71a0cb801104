package com.miui.securitycenter.memory;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app found by the memory service's scan: package, label, memory in bytes and whether the
 * app is locked (kept from cleaning). Travels in that order.
 */
public class MemoryModel implements Parcelable {
    public static final Parcelable.Creator<MemoryModel> CREATOR = new Parcelable.Creator<MemoryModel>() {
        @Override
        public MemoryModel createFromParcel(Parcel in) {
            return new MemoryModel(in);
        }

        @Override
        public MemoryModel[] newArray(int size) {
            return new MemoryModel[size];
        }
    };

    private String packageName;
    private String appName;
    private long memorySize;
    private int lockState;

    public MemoryModel() {
    }

    protected MemoryModel(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        memorySize = in.readLong();
        lockState = in.readInt();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public int getLockState() {
        return lockState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLong(memorySize);
        dest.writeInt(lockState);
    }
}
