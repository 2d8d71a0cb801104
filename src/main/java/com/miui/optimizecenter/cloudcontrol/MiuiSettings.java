/*
 * Reads lists of cloud-pushed data from the settings cloud content provider. getCloudDataList
 * queries cloud_all_data with the module name as the projection. It takes its result from the
 * cursor's extras bundle under "productData", not from cursor rows. CloudData is a Parcelable
 * holding one string, so list entries can be unparceled from that bundle. The cursor is closed in
 * a finally block on every path.
 */
package com.miui.optimizecenter.cloudcontrol;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class MiuiSettings {
    /**
     * This package-private entry point is used by SettingsCloudData and passes the cursor to the
     * null-safe close.
     */
    static void closeCursor(Cursor cursor) {
        closeCursorIfNotNull(cursor);
    }

    private static void closeCursorIfNotNull(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public abstract static class SettingsCloudData {
        private static final Uri ALL_DATA_URI = Uri.parse("content://com.android.settings.cloud.CloudSettings/cloud_all_data");
        private static final Uri NOTIFY_URI = Uri.parse("content://com.android.settings.cloud.CloudSettings/cloud_all_data/notify");

        public static class CloudData implements Parcelable {
            public static final Parcelable.Creator<CloudData> CREATOR = new Parcelable.Creator<CloudData>() {
                @Override
                public CloudData createFromParcel(Parcel parcel) {
                    // Reads exactly one string, the same single field writeToParcel writes. The
                    // two must stay in step, or unparceled entries come back wrong.
                    return new CloudData(parcel.readString());
                }

                @Override
                public CloudData[] newArray(int size) {
                    return new CloudData[size];
                }
            };
            private String value;

            @Override
            public int describeContents() {
                return 0;
            }

            public CloudData(String value) {
                this.value = value;
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof CloudData)) {
                    return false;
                }
                CloudData cloudData = (CloudData) obj;
                // Equality and hashCode both depend only on value. Two entries with null values
                // are equal and hash to 0.
                return Objects.equals(this.value, cloudData.value);
            }

            @Override
            public int hashCode() {
                String value = this.value;
                if (value != null) {
                    return value.hashCode();
                }
                return 0;
            }

            @Override
            public String toString() {
                return this.value.toString();
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(this.value);
            }

        }

        public static List getCloudDataList(ContentResolver contentResolver, String module) {
            Cursor cursor = null;
            try {
                // The module name goes in the projection argument, and the provider decides how to
                // use it. Selection and sort order are not used.
                cursor = contentResolver.query(ALL_DATA_URI, new String[] {module}, null, null, null);
                if (cursor != null) {
                    BaseBundle extras = cursor.getExtras();
                    if (extras != null && !extras.isEmpty()) {
                        // Returning from inside the try still runs the finally block, so the
                        // cursor is closed before the caller gets the list.
                        return cursor.getExtras().getParcelableArrayList("productData");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                MiuiSettings.closeCursor(cursor);
            }
            // Query exceptions, a null cursor and empty extras all end here with an immutable
            // empty list, so callers must not add to the result.
            return Collections.emptyList();
        }
    }
}
