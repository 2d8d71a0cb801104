/*
 * A Parcelable creator for DropDownPreference.SavedState. Reading is done by the SavedState
 * constructor that takes a Parcel.
 */
package miuix.preference;

import android.os.Parcel;
import android.os.Parcelable;

class DropDownSavedStateCreator implements Parcelable.Creator<DropDownPreference.SavedState> {
    @Override
    public DropDownPreference.SavedState createFromParcel(Parcel in) {
        return new DropDownPreference.SavedState(in);
    }

    @Override
    public DropDownPreference.SavedState[] newArray(int size) {
        // Slots start out null and are filled by the caller.
        return new DropDownPreference.SavedState[size];
    }
}
