/*
 * Drop-down adapter listing the size labels from VideoCleanSettings; it reads them through
 * getContext(), which ArrayAdapter's constructor has already set before createArray runs.
 */
package com.miui.optimizecenter.videoclean;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class SizeDropDownAdapter extends BaseDropDownAdapter {
    public SizeDropDownAdapter(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String[] createArray() {
        return VideoCleanSettings.getSizeLabels(getContext());
    }
}
