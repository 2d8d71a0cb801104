package com.miui.voiceassist.mvs.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message between the voice service and its client: what it is (what), the protocol version,
 * the sender's package, the session (the register token for what 1), a JSON payload and an extra.
 */
public class Transition implements Parcelable {
    public static final Parcelable.Creator<Transition> CREATOR = new TransitionCreator();

    private final int what;
    private final int version;
    private final String packageName;
    private final String session;
    private final String data;
    private final String extra;

    public Transition(int what, int version, String packageName, String session, String data, String extra) {
        this.what = what;
        this.version = version;
        this.packageName = packageName;
        this.session = session;
        this.data = data;
        this.extra = extra;
    }

    Transition(Parcel parcel) {
        this(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString());
    }

    public int getWhat() {
        return what;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSession() {
        return session;
    }

    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(what);
        dest.writeInt(version);
        dest.writeString(packageName);
        dest.writeString(session);
        dest.writeString(data);
        dest.writeString(extra);
    }
}
