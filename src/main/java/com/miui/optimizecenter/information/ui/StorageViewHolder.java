/*
 * Holds the storage card's views, which are two text labels for the hint and free size, a size
 * label and the storage progress bar, each looked up once in the inflated layout.
 */
package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.alterel.R;

public class StorageViewHolder extends NativeAdViewHolder {
    public TextView hintText;
    public TextView freeSizeText;
    public TextView pbSizeText;
    public ProgressBar storageProgress;

    public StorageViewHolder(View view) {
        super(view);
        freeSizeText = view.findViewById(R.id.tv_free_size);
        hintText = view.findViewById(R.id.tv_hint);
        pbSizeText = view.findViewById(R.id.tv_pb_size);
        storageProgress = view.findViewById(R.id.pb_storage_percent);
    }
}
