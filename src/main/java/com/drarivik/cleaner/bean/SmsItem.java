/*
 * Holds one SMS message as a privacy scan item. It stores the address, body, contact name, service
 * center, status, type, read flag, count, ids, date and its own checked flag. The setters have no
 * null checks, unlike the guarded setters in CallLogItem, so passing null replaces the
 * empty-string defaults. writeToParcel writes only address, body, contactName, serviceCenter and
 * status, in that order. Anything that reads such a Parcel must take the same five values in the
 * same order.
 */
package com.drarivik.cleaner.bean;

import android.os.Parcel;

import com.alterel.privacy.scanitem.BasePrivacyInfo;

/**
 * @Description: 短信信息对象
 */
public class SmsItem extends BasePrivacyInfo {
    /**+联系人地址，也就是联系电话*/
    private String address = "";
    /**+短信内容*/
    private String body = "";
    /**+联系人姓名*/
    private String contactName = "";
    /**+短信服务中心*/
    private String serviceCenter = "";
    /**+短信发送状态*/
    private int status;
    /**+短信类型*/
    private int type;
    /**+短信是否已读*/
    private boolean read = false;
    /**+短信数量*/
    private int count;
    /**+短信id*/
    private int id;
    /**+会话线程id*/
    private int threadId;
    /**+短信时间*/
    private String date = "";
    /**+是否选中*/
    private boolean checked = false;

    /**
     * The INFO_TYPE is handed unchanged to BasePrivacyInfo.
     */
    public SmsItem(INFO_TYPE info_type) {
        super(info_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values back to back, so the read side must follow exactly this order:
        // address, body, contactName, serviceCenter, status. The fields type, read, count, id,
        // threadId, date and checked are not written.
        dest.writeString(address);
        dest.writeString(body);
        dest.writeString(contactName);
        dest.writeString(serviceCenter);
        dest.writeInt(status);
    }

    /**
     * There is no null check, so null replaces the empty-string default and getAddress may then
     * return null.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return this.body;
    }

    public void setContactName(String name) {
        this.contactName = name;
    }

    public String getContactName() {
        return this.contactName;
    }

    public void setServiceCenter(String center) {
        this.serviceCenter = center;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return this.read;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public String getAddress() {
        return this.address;
    }

    public String getServiceCenter() {
        return this.serviceCenter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getThreadId() {
        return this.threadId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    /**
     * This selection state lives on the item itself and is separate from the read flag.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return this.checked;
    }
}
