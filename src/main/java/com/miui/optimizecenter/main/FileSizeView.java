/*
 * Shows a size as two text views, a number and a unit, and sizes below a set minimum show as zero
 * in that minimum's unit. The child views are looked up in onFinishInflate, so setFileSize only
 * works after inflation has finished.
 */
package com.miui.optimizecenter.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.util.AndroidUtils;

public class FileSizeView extends LinearLayout {
    private TextView mCNumber;
    private TextView mCUnitView;
    private float mFileSize;
    private float mDisplaySize = 0.0f;
    /**
     * Sizes below this show as zero. With the default 0, no non-negative size is cut.
     */
    private long mMinUnit = 0;


    public FileSizeView(Context context) {
        super(context,null);
        
    }

    public FileSizeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
    
    public FileSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCNumber = (TextView) findViewById(R.id.number_finish);
        mCUnitView = (TextView) findViewById(R.id.unit_finish);
    }
    
    public void setMinUnit(long unit) {
        mMinUnit = unit;
    }
    
    public void setFileSize(float size) {
        mFileSize = size;
        mDisplaySize = mFileSize;
        display(mDisplaySize);
    }
    
    private void display(float drawingFileSize) {
        // Example: with mMinUnit 1024, a size of 500 becomes 0, and the unit label then comes from
        // getFileSizeSuffixF(1024), not from 0.
        if(drawingFileSize < mMinUnit) {
            drawingFileSize = 0;
        }
        mCNumber.setText(AndroidUtils.formatFileSizeWithoutSuffixC(drawingFileSize));
        if(drawingFileSize == 0.0f) {
            mCUnitView.setText(AndroidUtils.getFileSizeSuffixF(mMinUnit));
        }else{
            mCUnitView.setText(AndroidUtils.getFileSizeSuffixF(drawingFileSize));
        }
    }

}
