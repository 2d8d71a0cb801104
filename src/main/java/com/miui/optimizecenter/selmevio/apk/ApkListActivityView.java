/*
 * Layout for the APK list screen. After inflation it finds the list, the empty view and the
 * cleanup button, and sends button clicks to a CleanButtonListener. The activity uses its methods
 * to switch between the list and the empty state, to update the button, and to forward pause,
 * resume and destroy to the empty view.
 */
package com.miui.optimizecenter.selmevio.apk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import animator.ListItemAnimator;

import com.miui.optimizecenter.widget.EmptyView;

public class ApkListActivityView extends LinearLayout implements View.OnClickListener {
    private CleanButtonListener cleanButtonListener;

    private RecyclerView recyclerView;

    private Button cleanupButton;

    private EmptyView emptyView;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.recyclerView = findViewById(2131361927);
        SimpleItemAnimator fadeItemAnimator = new ListItemAnimator();
        fadeItemAnimator.setSupportsChangeAnimations(false);
        this.recyclerView.setItemAnimator(fadeItemAnimator);
        this.emptyView = findViewById(2131362145);
        this.emptyView.setHintView(2131820968);
        this.emptyView.setTranslationY(getResources().getDimensionPixelSize(2131167764));
        Button button = findViewById(2131361984);
        this.cleanupButton = button;
        button.setOnClickListener(this);
    }

    public ApkListActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCleanupButtonEnabled(boolean enabled) {
        this.cleanupButton.setEnabled(enabled);
    }


    public void setCleanupButtonText(CharSequence text) {
        this.cleanupButton.setText(text);
    }

    /**
     * A new LinearLayoutManager is set on every call, before the adapter.
     */
    public void setListAdapter(ApkListAdapter adapter) {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Called from the activity's onDestroy. It shows the empty view's state if that view exists.
     */
    public void destroy() {
        EmptyView emptyView = this.emptyView;
        if (emptyView != null) {
            emptyView.showEmptyState();
        }
    }

    public void pause() {
        EmptyView emptyView = this.emptyView;
        if (emptyView != null) {
            emptyView.hideEmptyState();
        }
    }

    public void resume() {
        EmptyView emptyView = this.emptyView;
        if (emptyView != null) {
            emptyView.resetEmptyState();
        }
    }

    /**
     * The list and the button are always shown or hidden together, and the empty view takes the
     * opposite state.
     */
    public void showEmptyState(boolean show) {
        if (show) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.cleanupButton.setVisibility(View.GONE);
            return;
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.cleanupButton.setVisibility(View.VISIBLE);
    }

    public View getBtnView() {
        return this.cleanupButton;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void onClick(View v) {
        CleanButtonListener cleanButtonListener = this.cleanButtonListener;
        if (cleanButtonListener != null) {
            cleanButtonListener.onCleanButtonClicked(v);
        }
    }

    public interface CleanButtonListener {
        void onCleanButtonClicked(View view);
    }

    public void setmCleanButtonClicklistener(CleanButtonListener cleanButtonClicklistener) {
        this.cleanButtonListener = cleanButtonClicklistener;
    }
}
