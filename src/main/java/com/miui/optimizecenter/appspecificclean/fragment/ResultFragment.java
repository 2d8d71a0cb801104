/*
 * Shows the result list of selected cards. An install-cache listener stays registered from
 * onCreate to onDestroy, so download changes reach the adapter. The list is vertical, uses the
 * fixed-padding decoration and is built over infoListSelected. Data arrives later through
 * setInfoList and updateTotalSize, and both need the adapter that attachActivity builds.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.appspecificclean.adapter.SpecificCleanAdapter;
import com.miui.optimizecenter.information.InstallCacheManager;
import com.miui.optimizecenter.information.card.CardModel;

import java.util.List;

public class ResultFragment extends AppSpecificCleanBaseFragment {

    /**
     * A single instance is kept so that the object removed in onDestroy is the same one added in
     * onCreate.
     */
    private InstallCacheManager.OnChangeListener infoChangeListener = new AppInfoChangeListener(ResultFragment.this);

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onInflateView(inflater, container, savedInstanceState);
    }

    public void setInfoList(List<CardModel> infoList) {
        // Replacing the field reference also makes the change listener search the new list, since
        // it reads infoListSelected on every event.
        this.infoListSelected = infoList;
        resultAdapter.updateData(this.infoListSelected, context);
    }

    @Override
    public void initAdapter() {
        // The adapter starts with the current selection list and a total of 0L; updateTotalSize
        // supplies the real figure.
        resultAdapter = new SpecificCleanAdapter(this.infoListSelected, context, 0L);
        resultAdapter.setListener(this.resultChangeListener);
        resultAdapter.notifyDataSetChanged();

    }

    @Override
    public void initData() {
        Log.d("ResultFragment", "initData");
    }

    @Override
    public void initRecyclerView() {
        recyclerView.addItemDecoration(resultPaddingDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();

    }

    @Override
    public void reattachObserver() {
        super.reattachObserver();
        if (recyclerView == null) return;
        // Removing before adding keeps the same decoration instance from being attached twice.
        recyclerView.removeItemDecoration(resultPaddingDecoration);
        recyclerView.addItemDecoration(resultPaddingDecoration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_NoTitle);
        InstallCacheManager.getInstance(getActivity()).addListener(
                infoChangeListener);
    }

    @Override
    public void onDestroy() {
        InstallCacheManager.getInstance(getActivity()).removeListener(infoChangeListener);
        super.onDestroy();
    }

    @Override
    public void onFragmentResume(boolean executeResume) {
        super.onFragmentResume(executeResume);

    }

    public void updateTotalSize(long totalSelectSize) {
        this.resultAdapter.setDate(totalSelectSize);
    }

}
