/*
 * Sorts package beans by used time, newest first, by swapping the operands of Long.compare; e.g.
 * times 5 and 9 order as 9, then 5.
 */
package com.miui.fbo;

import java.util.Comparator;

/**
 * @Description: 按使用时间降序排序
 */
class UsedTimeComparator implements Comparator<UsedPackageBean> {
    final UsedPackageManager owner;

    UsedTimeComparator(UsedPackageManager owner2) {
        this.owner = owner2;
    }

    @Override
    public int compare(UsedPackageBean lhs, UsedPackageBean rhs) {
        return Long.compare(rhs.getmUsedTime(), lhs.getmUsedTime());
    }
}
