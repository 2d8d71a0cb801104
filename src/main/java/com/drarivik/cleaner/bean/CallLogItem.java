/*
 * Holds one call-log record as a privacy scan item, built with an info type that goes to the base
 * class. String fields start as empty strings. The setters for number, name, location and
 * description ignore null, so those four getters never return null. The date and time setters
 * store whatever is passed, null included.
 */
package com.drarivik.cleaner.bean;

import android.os.Parcel;

import com.alterel.privacy.scanitem.BasePrivacyInfo;

/**
 * @Description: 通话记录对象
 */
public class CallLogItem extends BasePrivacyInfo {
    /**+通话号码*/
    private String number = "";
    /**+联系人名字*/
    private String name = "";
    /**+号码归属地*/
    private String location = "";
    /**+电话描述信息*/
    private String description = "";
    /**+通话持续时间*/
    private int duration;
    /**+通话类型*/
    private int callType;
    /**+通话记录id*/
    private int id;
    /**+通话日期*/
    private String date = "";
    /**+通话时间*/
    private String time = "";

    /**
     * The INFO_TYPE is handed unchanged to BasePrivacyInfo.
     */
    public CallLogItem(INFO_TYPE info_type) {
        super(info_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public void readFromParcel(Parcel in) {
    }

    public void setNumber(String number) {
        // A null argument is ignored, so the field keeps its previous value, which starts as the
        // empty string.
        if (number != null) {
            this.number = number;
        }
    }

    public String getNumber() {
        return this.number;
    }

    public void setName(String name) {
        if (name != null) {
            this.name = name;
        }
    }

    public String getName() {
        return this.name;
    }

    public void setLocation(String location) {
        if (location != null) {
            this.location = location;
        }
    }

    public String getLocation() {
        return this.location;
    }

    public void setDescription(String description) {
        if (description != null) {
            this.description = description;
        }
    }

    public String getDescription() {
        return this.description;
    }

    public void setCallType(int type) {
        this.callType = type;
    }

    public int getCallType() {
        return this.callType;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Unlike the number and name setters, this has no null check, so getDate can return null after
     * setDate(null).
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The value is stored as given, with no conversion; its unit is whatever the caller supplies.
     */
    public void setDuration(int time) {
        this.duration = time;
    }

    public int getDuration() {
        return this.duration;
    }


}
