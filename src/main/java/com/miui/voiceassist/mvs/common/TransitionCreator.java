/*
 * Parcelable creator for Transition. createFromParcel and newArray pass their work to
 * createTransition and createArray, which build a Transition from the parcel or an empty array of
 * the given length.
 */
package com.miui.voiceassist.mvs.common;

import android.os.Parcel;
import android.os.Parcelable;

final class TransitionCreator implements Parcelable.Creator<Transition> {

    public Transition createTransition(Parcel parcel) {
        return new Transition(parcel);
    }

    public Transition[] createArray(int length) {
        return new Transition[length];
    }

    public Transition createFromParcel(Parcel parcel) {
        return createTransition(parcel);
    }

    public Transition[] newArray(int size) {
        return createArray(size);
    }
}
