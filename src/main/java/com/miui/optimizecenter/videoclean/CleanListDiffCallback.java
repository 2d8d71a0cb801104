/*
 * Tells DiffUtil how to compare the adapter's list before and after updateWithDiff rebuilds it:
 * items count as the same when they share the exact runtime class, and their contents are compared
 * with equals.
 */
package com.miui.optimizecenter.videoclean;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class CleanListDiffCallback extends DiffUtil.Callback {
    private final List oldList;
    private final List newList;

    public CleanListDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        Object oldItem = oldList.get(oldPosition);
        Object newItem = newList.get(newPosition);
        if (oldItem != null && newItem != null) {
            return oldItem.equals(newItem);
        }
        return oldItem == null && newItem == null;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        Object oldItem = oldList.get(oldPosition);
        Object newItem = newList.get(newPosition);
        if (oldItem != null && newItem != null) {
            return oldItem.getClass() == newItem.getClass();
        }
        return oldItem == null && newItem == null;
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
