/*
 * Custom LinearLayout that finds and wires its children in onFinishInflate: a RecyclerView with a
 * LinearLayoutManager and change animations turned off, a cleanup button, and an EmptyView with a
 * hint string. It forwards clean-button clicks to a CleanButtonClickListener, switches between the
 * list and the empty view, and passes the activity's destroy, pause and resume calls on to the
 * EmptyView. Most methods use fields set during inflation, so they expect the view to have been
 * inflated from a layout containing those ids.
 */
package com.miui.optimizecenter.selmevio.largefile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.miui.alterel.R;
import com.miui.optimizecenter.widget.EmptyView;

import androidx.recyclerview.widget.RecyclerView;

public class LargeFilesActivityView extends LinearLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private Button cleanButton;
    private EmptyView emptyView;
    private CleanButtonClickListener cleanButtonClickListener;

    public LargeFilesActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the EmptyView lifecycle calls check for null; the remaining methods assume inflation
     * succeeded.
     */
    public void destroy() {
        if (this.emptyView != null) {
            this.emptyView.resetEmptyState();
        }

    }

    public void pause() {
        if (this.emptyView != null) {
            this.emptyView.hideEmptyState();
        }

    }

    public void resume() {
        if (this.emptyView != null) {
            this.emptyView.showEmptyState();
        }

    }

    public void scrollToPosition(int position) {
        this.recyclerView.scrollToPosition(position);
    }

    /**
     * Exactly one of the empty view and the list is visible after each call.
     */
    public void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            this.emptyView.setVisibility(VISIBLE);
            this.recyclerView.setVisibility(GONE);
        } else {
            this.emptyView.setVisibility(GONE);
            this.recyclerView.setVisibility(VISIBLE);
        }

    }

    public View getBtnView() {
        return this.cleanButton;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * Clicks that arrive before a listener is set are dropped.
     */
    public void onClick(View view) {
        if (this.cleanButtonClickListener != null) {
            this.cleanButtonClickListener.onCleanButtonClicked(view);
        }

    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.recyclerView = this.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        androidx.recyclerview.widget.RecyclerView.ItemAnimator animator = this.recyclerView.getItemAnimator();
        // With change animations off, rows reported changed are rebound in place without the
        // default cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        this.cleanButton = this.findViewById(R.id.btn_cleanup);
        this.emptyView = this.findViewById(R.id.empty_view);
        this.emptyView.setHintView(2131820972);
        this.cleanButton.setOnClickListener(this);
    }

    public void setCleanupButtonEnabled(boolean enabled) {
        this.cleanButton.setEnabled(enabled);
    }

    public void setCleanupButtonText(CharSequence text) {
        this.cleanButton.setText(text);
    }

    public void setLargeFileAdapter(LargeFileAdapter adapter) {
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Registers the receiver for onClick; a later call replaces the previous listener.
     */
    public void setmCleanButtonClickListener(CleanButtonClickListener listener) {
        this.cleanButtonClickListener = listener;
    }

    public interface CleanButtonClickListener {
        void onCleanButtonClicked(View view);
    }
}
