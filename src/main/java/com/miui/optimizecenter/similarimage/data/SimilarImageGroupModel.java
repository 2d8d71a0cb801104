/*
 * A group of similar images split into display rows of MAX_ROW_ITEM_COUNT each, read from the same
 * resource as the row's slot count. The static value is shared by every group, and resetItemCount
 * re-reads it.
 */
package com.miui.optimizecenter.similarimage.data;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

import java.util.ArrayList;
import java.util.List;

public class SimilarImageGroupModel extends ImageGroupModel {
    public static int MAX_ROW_ITEM_COUNT = Application.getInstance().getResources().getInteger(R.integer.similar_image_max_row_count);

    public static void resetItemCount() {
        MAX_ROW_ITEM_COUNT = Application.getInstance().getResources().getInteger(R.integer.similar_image_max_row_count);
    }

    public int getGroupRowCount() {
        // Rounds up: 7 children with 4 per row gives 1 + 1 = 2 rows, and 8 gives 2. Zero children
        // give 0 rows.
        return (this.mChildren.size() / MAX_ROW_ITEM_COUNT) + (this.mChildren.size() % MAX_ROW_ITEM_COUNT == 0 ? 0 : 1);
    }

    /**
     * Row 1 of 7 children, with 4 per row, holds indices 4 to 6. A row that starts at or past the
     * end returns null, not an empty list.
     */
    public List<ImageModel> getItemRowChildren(int row) {
        int start = row * MAX_ROW_ITEM_COUNT;
        if (start >= this.mChildren.size()) {
            return null;
        }
        ArrayList<ImageModel> rowChildren = new ArrayList<>();
        int i = 0;
        int index = start;
        while (i < MAX_ROW_ITEM_COUNT && index < this.mChildren.size()) {
            rowChildren.add(this.mChildren.get(index));
            index++;
            i++;
        }
        return rowChildren;
    }
}
