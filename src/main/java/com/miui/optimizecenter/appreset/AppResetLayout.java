/*
 * Holds the reset list, its empty view and the bottom uninstall button, and forwards button clicks
 * to a CleanButtonListener. Child views are bound in onFinishInflate, so the setters work only on
 * an inflated layout. The activity drives the list's visibility and the button text from its
 * adapter, and calls the empty view's pause, resume and release from its own lifecycle.
 */
package com.miui.optimizecenter.appreset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.alterel.R;
import com.miui.optimizecenter.widget.EmptyView;

import format.SizeFormatter;

import miuix.recyclerview.widget.RecyclerView;
import miuix.recyclerview.widget.j;

public class AppResetLayout extends LinearLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private Button uninstallButton;
    private CleanButtonListener cleanButtonListener;
    private View bottomBar;
    private EmptyView emptyView;

    public AppResetLayout(Context context) {
        this(context,null);
    }

    public AppResetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Exactly one of the empty view and the list is visible after each call.
     */
    public void setEmptyViewVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void pauseEmptyView() {
        // Null guard lets lifecycle calls arrive before inflation has bound the empty view.
        if (emptyView != null) {
            emptyView.pause();
        }
    }

    public void resumeEmptyView() {
        if (emptyView != null) {
            emptyView.resume();
        }
    }

    public View getBtnParent() {
        return this.bottomBar;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped until a listener has been set.
        if (this.cleanButtonListener != null) {
            this.cleanButtonListener.onCleanButtonClicked(view);

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.bottomBar = findViewById(R.id.bottom_bar);
        this.recyclerView = this.findViewById(R.id.reset_apps_list);
        this.uninstallButton = this.findViewById(R.id.uninstall);
        this.uninstallButton.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_container);
        emptyView.setHintView(R.string.empty_title_installed_apps);
        // The list starts visible; setEmptyViewVisible switches it later.
        recyclerView.setVisibility(VISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // A vertical linear layout manager gives a single scrolling column of rows.
        this.recyclerView.setLayoutManager(manager);
        j animator = new j();
        this.recyclerView.setItemAnimator(animator);
    }

    public void setAdapter(AppResetAdapter adapter) {
        this.recyclerView.setAdapter(adapter);
    }

    public void releaseEmptyView() {
        if (emptyView != null) {
            emptyView.release();
        }
    }

    public void setButtonVisible(boolean visible) {
        this.uninstallButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCleanButtonClickListener(CleanButtonListener listener) {
        this.cleanButtonListener = listener;
    }

    public void setUninstallButtonEnabled(boolean enabled) {
        this.uninstallButton.setEnabled(enabled);
    }

    public void setUninstallButtonText(CharSequence text) {
        this.uninstallButton.setText(text);
    }

    public void updateUninstallText(Long sum) {
        // A zero total disables the button and shows the generic label. Any other total enables
        // the button and is formatted by SizeFormatter into R.string.reset_selected. A null sum
        // throws on unboxing.
        if (sum.longValue() == 0) {
            setUninstallButtonText(getResources().getString(R.string.delete_slected_data));
            setUninstallButtonEnabled(false);
        } else {
            setUninstallButtonEnabled(true);
            setUninstallButtonText(getResources().getString(R.string.reset_selected, SizeFormatter.format(getContext(), sum.longValue())));
        }
    }

    public interface CleanButtonListener {
        void onCleanButtonClicked(View view);
    }
}
