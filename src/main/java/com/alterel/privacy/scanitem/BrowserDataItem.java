/*
 * One browser record (title, url, kind, favicon bytes, visit time and description) that can be
 * written to and rebuilt from a Parcel. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order; packageName is not written, so a rebuilt copy has it null.
 */
package com.alterel.privacy.scanitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class BrowserDataItem implements Parcelable {

    public static final int TYPE_BOOKMARK = 1;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HISTORY = 2;
    public static final int TYPE_SEARCH = 3;
    public static Creator<BrowserDataItem> CREATOR = new Creator<BrowserDataItem>() {

        // Reads back in writeToParcel's order: title, url, type, favicon length and bytes, visit
        // time, description.
        public BrowserDataItem createFromParcel(Parcel source) {
            BrowserDataItem item = new BrowserDataItem();
            item.setTitle(source.readString());
            item.setUrl(source.readString());
            item.setType(source.readInt());
            int res = source.readInt();
            // A length of 0 means no bytes follow, so favicon stays null; an empty array sent this
            // way comes back as null.
            if (res != 0) {
                byte[] favicon = new byte[res];
                // writeByteArray also stores its own length, and readByteArray needs an array of
                // exactly that size, which the earlier int gives.
                source.readByteArray(favicon);
                item.setFavicon(favicon);
            }
            item.setVisitTime(source.readLong());
            item.setDescription(source.readString());
            return item;
        }

        public BrowserDataItem[] newArray(int len) {
            return new BrowserDataItem[len];
        }
    };

    private String description;
    private byte[] favicon;
    private String title;
    /**
     * Defaults to TYPE_DEFAULT (0) until setType is called.
     */
    private int type = 0;
    private String url;
    private long visitTime;
    private String packageName;

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVisitTime(long time) {
        this.visitTime = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public int getType() {
        return this.type;
    }

    public boolean isHistory() {
        return getType() == TYPE_HISTORY;
    }

    public boolean isSearch() {
        return getType() == TYPE_SEARCH;
    }

    /**
     * Four lines: title, url, description and the visit time as a Date, with missing strings
     * printed as null; a visit time of 0 shows the epoch.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getTitle());
        builder.append("\n");
        builder.append(getUrl());
        builder.append("\n");
        builder.append(getDescription());
        builder.append("\n");
        builder.append(new Date(getVisitTime()));
        return builder.toString();
    }

    public int describeContents() {
        return 0;
    }

    public byte[] getFavicon() {
        return this.favicon;
    }

    public String getDescription() {
        return this.description;
    }

    public long getVisitTime() {
        return this.visitTime;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeInt(this.type);
        // Null and empty favicons are both written as length 0 with no byte array after.
        if (this.favicon == null || this.favicon.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.favicon.length);
            dest.writeByteArray(this.favicon);
        }
        dest.writeLong(this.visitTime);
        dest.writeString(this.description);
    }

    public void setDescription(String description2) {
        this.description = description2;
    }

    public void setFavicon(byte[] favicon2) {
        this.favicon = favicon2;
    }

    public void setType(int type2) {
        this.type = type2;
    }
}
