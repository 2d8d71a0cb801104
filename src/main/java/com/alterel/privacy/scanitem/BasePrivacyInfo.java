/*
 * Common base for scan results: each carries one INFO_TYPE, fixed by the subclass constructor and
 * read back through getInfoType, and every subclass must also meet the Parcelable contract.
 */
package com.alterel.privacy.scanitem;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BasePrivacyInfo implements Parcelable {
    public static final Creator<BasePrivacyInfo> CREATOR = new Creator<BasePrivacyInfo>() {

        public BasePrivacyInfo createFromParcel(Parcel source) {
            return null;
        }

        public BasePrivacyInfo[] newArray(int len) {
            return new BasePrivacyInfo[len];
        }
    };
    /**
     * Package-private, so classes in this package can read it directly.
     */
    INFO_TYPE infoType;

    public enum INFO_TYPE {
        BROWSER_INFO_ITEM,
        HISTORY_INFO_ITEM,
        APP_DATA_INFO,
        APP_FILE_CACHE_ITEM,
        SMS_INFO,
        CALL_LOG_INFO
    }

    public INFO_TYPE getInfoType() {
        return this.infoType;
    }

    public BasePrivacyInfo(INFO_TYPE type) {
        this.infoType = type;
    }

}
