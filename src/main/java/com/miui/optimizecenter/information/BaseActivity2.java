package com.miui.optimizecenter.information;

import app.model.BaseModel;
import com.miui.optimizecenter.common.base.BaseActivity;

import java.util.List;

/**
 * Base of the activities whose pages list information cards: the cards ask their activity to drop
 * or replace models and to refresh the list.
 */
public abstract class BaseActivity2 extends BaseActivity {

    public abstract void removeModel(BaseModel model);

    public void notifyAdapterDataSetChanged() {
    }

    public void resetHotNews(BaseModel model, List models, List positions) {
    }
}
