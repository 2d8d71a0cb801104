package model;

import com.miui.alterel.R;

import app.model.BaseModel;

/**
 * The gap between two groups of result-page cards.
 */
public class SeparatorItem extends BaseModel {
    public SeparatorItem(String category) {
        super(category);
    }

    @Override
    public int getViewType() {
        return R.layout.result_item_separator;
    }
}
