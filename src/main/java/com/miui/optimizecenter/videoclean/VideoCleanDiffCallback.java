/*
 * Compares an old and a new list position by position for a RecyclerView DiffUtil diff, holding
 * both lists by reference and reporting their sizes.
 */
package com.miui.optimizecenter.videoclean;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class VideoCleanDiffCallback extends DiffUtil.Callback {
    private final List newList;
    private final List oldList;

    public VideoCleanDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }


    @Override
    public int e() {
        return this.oldList.size();
    }

    @Override
    public int d() {
        return this.newList.size();
    }

    /**
     * Two nulls match and a single null never does; otherwise equals decides, so "a" and "a"
     * match.
     */
    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);

        if (oldItem == null || newItem == null) {
            return oldItem == null && newItem == null;
        }
        return oldItem.equals(newItem);
    }

    /**
     * Looser than a: non-null items match whenever their runtime classes are identical, so "a" and
     * "b" match here.
     */
    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);

        if (oldItem == null || newItem == null) {
            return oldItem == null && newItem == null;
        }
        return oldItem.getClass() == newItem.getClass();
    }
}
