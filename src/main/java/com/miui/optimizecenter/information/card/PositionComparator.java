/*
 * Orders package and index pairs by ascending index, so 1 sorts before 4 because 1 - 4 is
 * negative.
 */
package com.miui.optimizecenter.information.card;

import android.util.Pair;

import java.util.Comparator;

class PositionComparator implements Comparator<Pair<AppEntry, Integer>> {
    @Override
    public int compare(Pair<AppEntry, Integer> lhs, Pair<AppEntry, Integer> rhs) {
        return lhs.second.intValue() - rhs.second.intValue();
    }
}
