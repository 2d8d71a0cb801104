/*
 * A LinearLayout that holds the result list, an empty view and a bottom bar with the clean button,
 * all looked up in onFinishInflate. The activity uses it as a facade: it sets the adapter and
 * clean listener and toggles between the list and the empty view. It also forwards lifecycle calls
 * to the empty view. Clicks on the clean button reach the registered CleanButtonListener through
 * onClick.
 */
package com.miui.optimizecenter.selmevio.appdata;

import widget.ListItemDecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.miui.optimizecenter.widget.EmptyView;

public class CacheActivityView extends LinearLayout implements View.OnClickListener {
    private EmptyView emptyView;
    private RelativeLayout bottomBar;
    private CleanButtonListener cleanListener;
    private RecyclerView recyclerView;
    private Button cleanButton;

    public CacheActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void releaseEmptyView() {
        if (emptyView != null) {
            emptyView.release();
        }
    }

    // Only the horizontal margin is applied, to both start and end.
    public void updateMargins(int horizontalMargin, int basePadding) {
        // bottomBar must hold LinearLayout params and must already be set by onFinishInflate, or
        // the cast or the call fails.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
        layoutParams.setMarginStart(horizontalMargin);
        layoutParams.setMarginEnd(horizontalMargin);
        bottomBar.setLayoutParams(layoutParams);
    }

    public void pauseEmptyView() {
        if (emptyView != null) {
            emptyView.pause();
        }
    }

    public void resumeEmptyView() {
        if (emptyView != null) {
            emptyView.resume();
        }
    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its layout space while the empty
     * view shows.
     */
    public void showEmptyState(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public View getBtnView() {
        return cleanButton;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped.
        if (cleanListener != null) {
            cleanListener.onCleanButtonClicked(v);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bottomBar = findViewById(2131362080);
        recyclerView = findViewById(2131362013);

        // The list views are looked up here, so the getters return null until inflation finishes.
        RecyclerView listView = recyclerView;
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // Besides the divider decoration, change animations are turned off on the default
        // animator, so notifyItemChanged calls redraw rows in place.
        recyclerView.addItemDecoration(new ListItemDecoration(getContext()));

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        emptyView = findViewById(2131362168);
        emptyView.setHintView(2131820969);
        cleanButton = findViewById(2131361996);
        // This view is the click listener and forwards each click to cleanListener.
        cleanButton.setOnClickListener(this);
    }

    public void setCacheListAdapter(AppDataAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setCleanButtonClickListener(CleanButtonListener cacheViewListener) {
        cleanListener = cacheViewListener;
    }

    public void setCleanupButtonEnabled(boolean flag) {
        cleanButton.setEnabled(flag);
    }

    public void setCleanupButtonText(CharSequence text) {
        cleanButton.setText(text);
    }

    public interface CleanButtonListener {
        void onCleanButtonClicked(View view);
    }
}
