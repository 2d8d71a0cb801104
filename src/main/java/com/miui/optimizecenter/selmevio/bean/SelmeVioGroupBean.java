/*
 * Group row in the deep-clean list, reported as type 1, that holds a file count and byte size for
 * getTitle to render as a localized plural title; a size of -1 latches the row, so setGroupInfo
 * ignores every later update.
 */
package com.miui.optimizecenter.selmevio.bean;

import row.DeepCleanRow;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import format.SizeFormatter;

@Keep
public class SelmeVioGroupBean extends DeepCleanRow {

    private int mCount;
    private long mSize;

    public SelmeVioGroupBean(long size) {
        mSize = size;
    }

    public String getTitle(@NonNull Context context) {
        // A size of -1 marks a group whose size is not shown
        if (mSize == -1L) {
            return context.getString(com.miui.optimizecenter.R.string.selmevio_checking_files);
        }
        Resources res = context.getResources();
        // mCount picks the plural form and also fills the first placeholder; the formatted size
        // fills the second.
        return res.getQuantityString(com.miui.optimizecenter.R.plurals.selmevio_group_title, mCount, mCount, SizeFormatter.format(context, mSize));
    }

    @Override
    public int getType() {
        return 1;
    }

    public boolean isToolGroup() {
        return mCount == -1;
    }

    public void setGroupInfo(int count, long size) {
        if (mSize == -1L) {
            return;
        }
        mCount = count;
        mSize = size;
    }
}
