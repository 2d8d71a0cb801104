/*
 * Shows a size as a large number with a separate unit label, along with a line naming the path
 * being scanned. After inflation the views are found by id. setFileSize scales the byte count in
 * steps of 1000 and picks the matching short unit string, while the padding and text-size setters
 * let a caller adjust the layout. The scan-path line is updated with setScanPath or hidden with
 * hideScanPath.
 */
package com.miui.optimizecenter.selmevio.wechat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.FloatTextView;

public class WeChatCleanHeader extends FrameLayout {
    /**
     * Decimal step between units; the thresholds in setFileSize move to the next unit at 900,
     * before a value reaches a full step.
     */
    private static final long UNIT = 1000;
    private FloatTextView mNumberTextView;
    private TextView mUnitTextView;
    private TextView scanPathTextView;
    private View mUnitView;

    public WeChatCleanHeader(Context context) {
        super(context);
    }

    public WeChatCleanHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeChatCleanHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNumberTextView = (FloatTextView) findViewById(R.id.number);
        mUnitTextView = (TextView) findViewById(R.id.unit);
        scanPathTextView = (TextView) findViewById(R.id.summary_text);
        mUnitView = findViewById(R.id.unit_layout);
    }

    public void hideScanPath() {
        scanPathTextView.setVisibility(GONE);
    }

    /**
     * The path is inserted into a formatted string resource rather than shown raw.
     */
    public void setScanPath(String path) {
        String text = getResources().getString(R.string.hints_selmevio_scanning, path);
        scanPathTextView.setText(text);
    }

    /**
     * Replaces all four paddings, so left, right and bottom are set to zero.
     */
    public void setNumberPaddingTop(int top) {
        mNumberTextView.setPadding(0, top, 0, 0);
    }

    /**
     * The size is taken in raw pixels, not scaled sp.
     */
    public void setNumberTextSize(int fontSize) {
        mNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    public void setUnitPaddingTop(int top) {
        mUnitView.setPadding(0, top, 0, 0);
    }

    /**
     * Example: 1,000,000 bytes is above 900 so becomes 1000 KB, is above 900 again so becomes 1
     * MB, then formats as "1.00" and is trimmed to "1" with the megabyte label. 950 bytes becomes
     * 0.95 KB and shows "0.95".
     */
    public void setFileSize(long fileSize) {
        float filesize = fileSize;
        String size;
        int ut = R.string.byteShort;

        if (filesize > 900) {
            ut = R.string.kilobyteShort;
            filesize /= UNIT;
        }
        if (filesize > 900) {
            ut = R.string.megabyteShort;
            filesize /= UNIT;
        }
        if (filesize > 900) {
            ut = R.string.gigabyteShort;
            filesize /= UNIT;
        }
        if (filesize > 900) {
            ut = R.string.terabyteShort;
            filesize /= UNIT;
        }
        if (filesize > 900) {
            ut = R.string.petabyteShort;
            filesize /= UNIT;
        }
        // Values under 100 keep two decimals, and values from 100 up are rounded to whole numbers.
        if (filesize < 1) {
            size = String.format("%.2f", filesize);
        } else if (filesize < 10) {
            size = String.format("%.2f", filesize);
        } else if (filesize < 100) {
            size = String.format("%.2f", filesize);
        } else {
            size = String.format("%.0f", filesize);
        }

        // Trims a trailing ".00" or ".0", also accepting a comma because String.format uses the
        // default locale, so "12,00" becomes "12". Only zeros are trimmed, so "1.50" stays as it
        // is.
        int length = size.length();
        //remove ".00"
        if (length > 3 && (size.charAt(length - 3) == '.' || size.charAt(length - 3) == ',') && size.charAt(length - 2) == '0'
                && size.charAt(length - 1) == '0') {
            size = size.substring(0, length - 3);
        } else if (length > 2 && (size.charAt(length - 2) == '.' || size.charAt(length - 2) == ',') && size.charAt(length - 1) == '0') {//remove ".0"
            size = size.substring(0, length - 2);
        }
        mNumberTextView.setText(size);
        mUnitTextView.setText(ut);

    }
}
