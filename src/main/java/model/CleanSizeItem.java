package model;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.miui.alterel.R;

import app.model.BaseModel;

/**
 * The first result-page card: the size just cleaned and the storage's free and total bytes.
 */
public class CleanSizeItem extends BaseModel {
    private long availableSize;
    private long totalSize;
    private long cleanSize;

    public CleanSizeItem(String category) {
        super(category);
    }

    public long getAvailableSize() {
        return availableSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setStorageInfo(long availableSize, long totalSize) {
        this.availableSize = availableSize;
        this.totalSize = totalSize;
    }

    public void setCleanSize(long cleanSize) {
        this.cleanSize = cleanSize;
    }

    @Override
    public void bind(int i, View view, Context context) {
        super.bind(i, view, context);
        ((TextView) view.findViewById(R.id.title)).setText(context.getString(R.string.result_clean_size,
                Formatter.formatFileSize(context, cleanSize), Formatter.formatFileSize(context, availableSize),
                Formatter.formatFileSize(context, totalSize)));
    }

    @Override
    public int getViewType() {
        return R.layout.result_item_clean_size;
    }
}
