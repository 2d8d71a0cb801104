/*
 * Carries one app's icon-dialog data and lets it pass between components as a Parcelable; only the
 * four strings and the size are written and read back, in matching order.
 */
package com.miui.hybrid.accessory.sdk.icondialog;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class IconData implements Parcelable {
    public static final Parcelable.Creator<IconData> CREATOR = new Parcelable.Creator<IconData>() {
        @Override // android.os.Parcelable.Creator
        public IconData createFromParcel(Parcel source) {
            return new IconData(source);
        }

        @Override // android.os.Parcelable.Creator
        public IconData[] newArray(int size) {
            return new IconData[size];
        }
    };
    public String appName;
    public String hybridPkgName;
    public String iconUrl;
    public String nativePkgName;
    /**
     * Neither bitmap is parceled, so both are null in a copy rebuilt from a Parcel.
     */
    public Bitmap rawIcon;
    public Bitmap roundCornerIcon;
    public long size;
    /**
     * Not parceled; new instances, including ones rebuilt from a Parcel, start selected.
     */
    public boolean selected = true;

    public IconData() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every value.
     */
    protected IconData(Parcel in) {
        this.nativePkgName = in.readString();
        this.iconUrl = in.readString();
        this.appName = in.readString();
        this.hybridPkgName = in.readString();
        this.size = in.readLong();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nativePkgName);
        dest.writeString(this.iconUrl);
        dest.writeString(this.appName);
        dest.writeString(this.hybridPkgName);
        dest.writeLong(this.size);
    }
}
