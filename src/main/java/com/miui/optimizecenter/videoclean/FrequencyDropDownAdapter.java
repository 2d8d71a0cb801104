/*
 * Drop-down adapter whose entries are the interval keys from VideoCleanSettings, the same list the
 * settings screen uses for its frequency preference.
 */
package com.miui.optimizecenter.videoclean;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class FrequencyDropDownAdapter extends BaseDropDownAdapter {
    public FrequencyDropDownAdapter(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String[] createArray() {
        return VideoCleanSettings.getIntervalKeys();
    }
}
