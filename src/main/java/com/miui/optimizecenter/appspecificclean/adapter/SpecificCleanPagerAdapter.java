/*
 * Gives a FragmentPagerAdapter a fixed list of fragments, reporting zero pages when the list is
 * null.
 */
package com.miui.optimizecenter.appspecificclean.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SpecificCleanPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public SpecificCleanPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return null == fragments ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A null list gives a count of 0, so the pager asks for no position; positions outside a
        // non-null list throw from List.get.
        return null == fragments ? null : fragments.get(position);
    }
}
