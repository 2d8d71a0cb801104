/*
 * Parcelable creator that rebuilds FloatingSwitcher.FloatingTask objects through their Parcel
 * constructor and allocates typed arrays of them for parcel array reads.
 */
package miuix.appcompat.app.floatingactivity.multiapp;

import android.os.Parcel;
import android.os.Parcelable;

class FloatingTaskCreator implements Parcelable.Creator<FloatingSwitcher.FloatingTask> {
    @Override
    public FloatingSwitcher.FloatingTask createFromParcel(Parcel source) {
        return new FloatingSwitcher.FloatingTask(source);
    }

    @Override
    public FloatingSwitcher.FloatingTask[] newArray(int size) {
        return new FloatingSwitcher.FloatingTask[size];
    }
}
