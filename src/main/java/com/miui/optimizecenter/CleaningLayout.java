/*
 * Shows a file size in two views, a number and a unit suffix, and formats both through
 * AndroidUtils. setFileSize clamps any size below the given unit to zero and stores the shown
 * value for getFileSize. setInit only changes the text and leaves the stored size as it was. Both
 * setters need onFinishInflate to have found the two views first.
 */
package com.miui.optimizecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.util.AndroidUtils;

public class CleaningLayout extends LinearLayout {

    private TextView mCNumber;
    private TextView mCUnitView;
    private float mFileSize;

    public CleaningLayout(Context context) {
        super(context, null);
    }

    public CleaningLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CleaningLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCNumber = (TextView) findViewById(R.id.number_finish);
        mCUnitView = (TextView) findViewById(R.id.unit_finish);

    }

    public void setFileSize(float fileSize, long fileSizeUnit) {
        // For example, 512 with a unit of 1024 is below one unit, so 0 is stored and shown, while
        // 2048 is kept as it is.
        if (fileSize < fileSizeUnit) {
            mFileSize = 0f;
        } else {
            mFileSize = fileSize;
        }
        mCNumber.setText(AndroidUtils.formatFileSizeWithoutSuffixC(mFileSize));
        // A zero size gives nothing to choose a suffix from, so the suffix is taken from
        // fileSizeUnit instead.
        if (mFileSize == 0f) {
            mCUnitView.setText(AndroidUtils.getFileSizeSuffixF(fileSizeUnit));
        } else {
            mCUnitView.setText(AndroidUtils.getFileSizeSuffixF(mFileSize));
        }
    }

    public float getFileSize() {
        return mFileSize;
    }

    public void setInit(float fileSize) {
        mCNumber.setText(AndroidUtils.formatFileSizeWithoutSuffixC(fileSize));
        mCUnitView.setText(AndroidUtils.getFileSizeSuffixF(fileSize));
    }

}
