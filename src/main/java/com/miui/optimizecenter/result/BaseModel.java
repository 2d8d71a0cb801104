package com.miui.optimizecenter.result;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * One row of the clean result list. The layout id picks the row's view type in
 * CleanResultActivity.DataAdapter; the model binds the row and answers clicks on it.
 */
public abstract class BaseModel implements Serializable, View.OnClickListener {
    private static final long serialVersionUID = 1L;

    /**
     * Set by bindView; -1 until the row has been bound.
     */
    protected int position = -1;
    private String testKey;
    /**
     * A temporary row is shown once; CleanResultActivity drops it or makes it permanent.
     */
    private boolean temporary;

    public abstract int getLayoutId();

    public void bindView(int position, View view, Context context, CleanResultActivity.DataAdapter adapter) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
    }

    public String getTestKey() {
        return testKey;
    }

    public void setTestKey(String testKey) {
        this.testKey = testKey;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }
}
