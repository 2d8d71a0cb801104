/*
 * Carries one analytics event for a result-page card. Each setter stores its value in a field and,
 * for most fields, also writes it under a fixed report key into a shared parameter map, so the map
 * builds up as the fluent setter chain runs. getMapParams hands that map out for reporting. The
 * generic data, view, data id and event name stay in fields only and never enter the map. Equality
 * and hashing read this mutable state, so the hash can change whenever a setter runs.
 */
package com.miui.optimizecenter.analytics.resultPageTrack;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class TrackBean<T> {
    private String mAdId;
    private String mAppDataCleanSize;

    private String mCleanSize;
    private String mCleanTime;
    private String mClickType;
    private T mData;
    private String mDataId;
    private String mDataVer;
    private String mExpId;
    private String mFolder;
    private String mFunction;

    private String mNotSuggestAppDataCleanSize;
    private String mNotSuggestCleanSize;
    private String mNotSuggestResetCleanSize;
    private String mNotSuggestUnloadCleanSize;

    //位置
    private int mPos;
    /**
     * Starts empty and gains a key only when the matching setter is called, so an unset field has
     * no entry. For example, a fresh bean has mPos 0 but no card_location key until setPos runs.
     * Calling a setter again overwrites its key instead of adding one.
     */
    private Map<String, String> mParams = new HashMap<>();
    private String mResetCleanSize;
    private String mSource;
    private String mSuggestAppDataCleanSize;
    private String mSuggestCleanSize;
    private String mSuggestResetCleanSize;
    private String mSuggestUnloadCleanSize;

    private String mTip;
    private String mTrackEventName;
    private String mType;
    private String mUnloadCleanSize;
    private android.view.View mView;

    public TrackBean() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrackBean)) return false;
        TrackBean<?> bean = (TrackBean<?>) o;
        // Compares 18 fields directly. Nine size fields and mDataId are left out here. Each of
        // those nine size setters writes into mParams, so two beans that differ only in, say,
        // reset size still differ through the map. mDataId is the only field with no effect on
        // equality.
        return mPos == bean.mPos && Objects.equals(mCleanSize, bean.mCleanSize) && Objects.equals(mSuggestCleanSize, bean.mSuggestCleanSize) && Objects.equals(mNotSuggestCleanSize, bean.mNotSuggestCleanSize) && Objects.equals(mCleanTime, bean.mCleanTime) && Objects.equals(mView, bean.mView) && Objects.equals(mData, bean.mData) && Objects.equals(mType, bean.mType) && Objects.equals(mSource, bean.mSource) && Objects.equals(mClickType, bean.mClickType) && Objects.equals(mAdId, bean.mAdId) && Objects.equals(mTrackEventName, bean.mTrackEventName) && Objects.equals(mTip, bean.mTip) && Objects.equals(mExpId, bean.mExpId) && Objects.equals(mParams, bean.mParams) && Objects.equals(mDataVer, bean.mDataVer) && Objects.equals(mFunction, bean.mFunction) && Objects.equals(mFolder, bean.mFolder);
    }

    public String getAdId() {
        return mAdId;
    }

    public String getAppDataCleanSize() {
        return mAppDataCleanSize;
    }

    public String getCleanSize() {
        return mCleanSize;
    }

    public String getCleanTime() {
        return mCleanTime;
    }

    public String getClickType() {
        return mClickType;
    }

    public T getData() {
        return mData;
    }

    public String getDataId() {
        return mDataId;
    }

    public String getDataVer() {
        return mDataVer;
    }

    public String getExpId() {
        return mExpId;
    }

    public String getFolder() {
        return mFolder;
    }

    public String getFunction() {
        return mFunction;
    }

    /**
     * Returns the live map, so entries a caller adds or removes become part of this bean's equals
     * and hashCode results.
     */
    public Map<String, String> getMapParams() {
        return mParams;
    }

    public String getNotSuggestAppDataCleanSize() {
        return mNotSuggestAppDataCleanSize;
    }

    public String getNotSuggestCleanSize() {
        return mNotSuggestCleanSize;
    }

    public String getNotSuggestResetCleanSize() {
        return mNotSuggestResetCleanSize;
    }

    public String getNotSuggestUnloadCleanSize() {
        return mNotSuggestUnloadCleanSize;
    }

    public int getPos() {
        return mPos;
    }

    public String getResetCleanSize() {
        return mResetCleanSize;
    }

    public String getSource() {
        return mSource;
    }

    public String getSuggestAppDataCleanSize() {
        return mSuggestAppDataCleanSize;
    }

    public String getSuggestCleanSize() {
        return mSuggestCleanSize;
    }

    public String getSuggestResetCleanSize() {
        return mSuggestResetCleanSize;
    }

    public String getSuggestUnloadCleanSize() {
        return mSuggestUnloadCleanSize;
    }

    public String getTip() {
        return mTip;
    }

    public String getTrackEventName() {
        return mTrackEventName;
    }

    public String getType() {
        return mType;
    }

    public String getUnloadCleanSize() {
        return mUnloadCleanSize;
    }

    public android.view.View getView() {
        return mView;
    }

    @Override
    public int hashCode() {
        // Hashes the same 18 fields that equals compares, which keeps the two consistent. A bean
        // used as a HashMap key or HashSet element must not be changed through any setter that
        // feeds mParams after insertion, or lookups can miss it.
        return Objects.hash(new Object[]{this.mView, Integer.valueOf(this.mPos), this.mData, this.mType, this.mSource, this.mCleanSize, this.mClickType, this.mSuggestCleanSize, this.mNotSuggestCleanSize, this.mCleanTime, this.mAdId, this.mTrackEventName, this.mTip, this.mExpId, this.mParams, this.mDataVer, this.mFunction, this.mFolder});
    }

    public TrackBean<T> setAdId(String adId) {
        this.mAdId = adId;
        // String.valueOf turns a null id into the text "null". Setters that pass the field
        // directly, such as setCleanSize, store a real null value instead, which HashMap accepts.
        this.mParams.put("ad_eid", String.valueOf(this.mAdId));
        return this;
    }

    public TrackBean<T> setAppDataCleanSize(String appDataCleanSize) {
        this.mAppDataCleanSize = appDataCleanSize;
        this.mParams.put("data_clear_quantity", String.valueOf(this.mAppDataCleanSize));
        return this;
    }

    public TrackBean<T> setCleanSize(String cleanSize) {
        this.mCleanSize = cleanSize;
        this.mParams.put("whole_clear_quantity", this.mCleanSize);
        return this;
    }

    public TrackBean<T> setCleanTime(String cleanTime) {
        this.mCleanTime = cleanTime;
        this.mParams.put("clear_duration", this.mCleanTime);
        return this;
    }

    public TrackBean<T> setClickType(String clickType) {
        this.mClickType = clickType;
        this.mParams.put("click_element_type", this.mClickType);
        return this;
    }

    /**
     * Only the field changes. The payload never reaches the parameter map but still counts in
     * equals and hashCode.
     */
    public TrackBean<T> setData(T data) {
        this.mData = data;
        return this;
    }

    /**
     * Kept only as a field: it is neither written to the map nor compared in equals.
     */
    public TrackBean<T> setDataId(String dataId) {
        this.mDataId = dataId;
        return this;
    }

    public TrackBean<T> setDataVer(String dataVer) {
        this.mDataVer = dataVer;
        this.mParams.put("data_ver", this.mDataVer);
        return this;
    }

    public TrackBean<T> setExpId(String expId) {
        this.mExpId = expId;
        this.mParams.put("exp_id", String.valueOf(this.mExpId));
        return this;
    }

    public TrackBean<T> setFolder(String folder) {
        this.mFolder = folder;
        this.mParams.put("folder", this.mFolder);
        return this;
    }

    public TrackBean<T> setFunction(String function) {
        this.mFunction = function;
        this.mParams.put("function", this.mFunction);
        return this;
    }

    public TrackBean<T> setNotSuggestAppDataCleanSize(String notSuggestAppDataCleanSize) {
        this.mNotSuggestAppDataCleanSize = notSuggestAppDataCleanSize;
        this.mParams.put("data_not_rec_clear_quantity", String.valueOf(this.mNotSuggestAppDataCleanSize));
        return this;
    }

    public TrackBean<T> setNotSuggestCleanSize(String notSuggestCleanSize) {
        this.mNotSuggestCleanSize = notSuggestCleanSize;
        this.mParams.put("whole_not_rec_clear_quantity", this.mNotSuggestCleanSize);
        return this;
    }

    public TrackBean<T> setNotSuggestResetCleanSize(String notSuggestResetCleanSize) {
        this.mNotSuggestResetCleanSize = notSuggestResetCleanSize;
        this.mParams.put("reset_not_rec_clear_quantity", String.valueOf(this.mNotSuggestResetCleanSize));
        return this;
    }

    public TrackBean<T> setNotSuggestUnloadCleanSize(String notSuggestUnloadCleanSize) {
        this.mNotSuggestUnloadCleanSize = notSuggestUnloadCleanSize;
        this.mParams.put("uninstall_not_rec_clear_quantity", String.valueOf(this.mNotSuggestUnloadCleanSize));
        return this;
    }

    public TrackBean<T> setPos(int pos) {
        this.mPos = pos;
        // The int is stored as decimal text, so setPos(3) gives card_location = "3".
        this.mParams.put("card_location", String.valueOf(this.mPos));
        return this;
    }

    public TrackBean<T> setResetCleanSize(String resetCleanSize) {
        this.mResetCleanSize = resetCleanSize;
        this.mParams.put("reset_clear_quantity", String.valueOf(this.mResetCleanSize));
        return this;
    }

    public TrackBean<T> setSource(String source) {
        this.mSource = source;
        this.mParams.put("expose_source", this.mSource);
        return this;
    }

    public TrackBean<T> setSuggestAppDataCleanSize(String suggestAppDataCleanSize) {
        this.mSuggestAppDataCleanSize = suggestAppDataCleanSize;
        this.mParams.put("data_rec_clear_quantity", String.valueOf(this.mSuggestAppDataCleanSize));
        return this;
    }

    public TrackBean<T> setSuggestCleanSize(String suggestCleanSize) {
        this.mSuggestCleanSize = suggestCleanSize;
        this.mParams.put("whole_rec_clear_quantity", this.mSuggestCleanSize);
        return this;
    }

    public TrackBean<T> setSuggestResetCleanSize(String suggestResetCleanSize) {
        this.mSuggestResetCleanSize = suggestResetCleanSize;
        this.mParams.put("reset_rec_clear_quantity", String.valueOf(this.mSuggestResetCleanSize));
        return this;
    }

    public TrackBean<T> setSuggestUnloadCleanSize(String suggestUnloadCleanSize) {
        this.mSuggestUnloadCleanSize = suggestUnloadCleanSize;
        this.mParams.put("uninstall_rec_clear_quantity", String.valueOf(this.mSuggestUnloadCleanSize));
        return this;
    }

    public TrackBean<T> setTip(String tip) {
        this.mTip = tip;
        this.mParams.put("tip", String.valueOf(this.mTip));
        return this;
    }

    public TrackBean<T> setTrackEventName(String trackEventName) {
        this.mTrackEventName = trackEventName;
        // Held only as a field, not a map entry, though it still counts in equals and hashCode.
        return this;
    }

    public TrackBean<T> setType(String type) {
        this.mType = type;
        this.mParams.put("card_type", String.valueOf(this.mType));
        return this;
    }

    public TrackBean<T> setUnloadCleanSize(String unloadCleanSize) {
        this.mUnloadCleanSize = unloadCleanSize;
        this.mParams.put("uninstall_clear_quantity", String.valueOf(this.mUnloadCleanSize));
        return this;
    }

    public TrackBean<T> setView(View view) {
        // Stored only as a field. The view is compared through Objects.equals, so beans built for
        // different views can be unequal even when their maps match.
        this.mView = view;
        return this;
    }
}
