package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator stub whose methods must never be called; both of them throw.
 */
abstract class ParcelCreatorStub implements Parcelable.Creator {
    /**
     * Used as a CREATOR, any subclass fails every unparcel attempt unless it overrides this
     * method.
     */
    @Override
    public Object createFromParcel(Parcel in) {
        throw new UnsupportedOperationException("createFromParcel is not implemented and should not be used.");
    }

    @Override
    public Object[] newArray(int size) {
        throw new UnsupportedOperationException("newArray is not implemented and should not be used.");
    }
}
