package com.miui.optimizecenter.whitelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

/**
 * Body of the whitelist screen: the list, its loading and empty states and the button that
 * removes the checked entries (event 2023). The loading view shows only when a load lasts longer
 * than LOADING_DELAY_MS, so a quick reload does not flash it.
 */
public class WhiteListActivityView extends FrameLayout implements View.OnClickListener {
    private static final long LOADING_DELAY_MS = 300;

    private RecyclerView recyclerView;
    private View loadingView;
    private View emptyView;
    private Button cleanupButton;
    private EventHandler eventHandler;
    private final Runnable loadingShowRunnable = new LoadingShowRunnable(this);
    boolean loadingPending;
    long loadingShownTime;

    public WhiteListActivityView(Context context) {
        this(context, null);
    }

    public WhiteListActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.white_list_recycler_view);
        loadingView = findViewById(R.id.white_list_loading);
        emptyView = findViewById(R.id.white_list_empty);
        cleanupButton = findViewById(R.id.white_list_cleanup_button);
        cleanupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (eventHandler != null) {
            eventHandler.sendEvent(2023, null);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /** The group rows stay pinned at the top while their entries scroll under them. */
    public void setupList(WhiteListAdapter adapter, StickyLinearLayoutManager.StickyHeaderListener listener) {
        StickyLinearLayoutManager layoutManager = new StickyLinearLayoutManager(getContext(), adapter);
        layoutManager.setStickyListener(listener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setLoading(boolean loading) {
        loadingPending = loading;
        removeCallbacks(loadingShowRunnable);
        if (loading) {
            postDelayed(loadingShowRunnable, LOADING_DELAY_MS);
        } else {
            setLoadingShown(false);
        }
    }

    void setLoadingShown(boolean shown) {
        loadingView.setVisibility(shown ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
    }

    public void setEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public void setCleanupButtonEnabled(boolean enabled) {
        cleanupButton.setEnabled(enabled);
    }

    /** Lays the list out again, so a pinned group row shows its new state. */
    public void refresh() {
        recyclerView.requestLayout();
    }

    public void onPause() {
        removeCallbacks(loadingShowRunnable);
    }

    public void onResume() {
        if (loadingPending) {
            postDelayed(loadingShowRunnable, LOADING_DELAY_MS);
        }
    }

    public void release() {
        removeCallbacks(loadingShowRunnable);
        eventHandler = null;
    }
}
