/*
 * Summary entry for call logs: a count, 0 until setCount, and a label looked up once from the
 * call_log string resource.
 */
package com.alterel.privacy.scanitem;

import android.content.Context;
import android.os.Parcel;

import com.alterel.sdk.R;

public class CallLogInfo extends BasePrivacyInfo {
    private int count;
    private String label;

    public void readFromParcel(Parcel in) {
    }

    public CallLogInfo(Context context) {
        super(BasePrivacyInfo.INFO_TYPE.CALL_LOG_INFO);
        // The context is used only here and not kept, so the label stays fixed for the object's
        // life.
        this.label = context.getString(R.string.call_log);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
