/*
 * Holds the app list, the clean button and the empty view for the installed-apps screen.
 * onFinishInflate looks up those three children and configures the list, so the other methods
 * depend on inflation having finished. Button clicks are forwarded to the registered
 * CleanButtonListener, and the pause, resume and destroy calls are passed on to the empty view.
 */
package com.miui.optimizecenter.selmevio.installedapp;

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
import com.miui.securitycenter.R;

public class InstalledAppsLayout extends LinearLayout implements View.OnClickListener
{
    private RecyclerView recyclerView;
    private Button cleanButton;
    private EmptyView emptyView;
    private CleanButtonListener cleanListener;

    public InstalledAppsLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void onDestroyView()
    {
        if (emptyView != null)
        {
            emptyView.release();
        }
    }

    public void onPauseView()
    {
        if (emptyView != null)
        {
            emptyView.pause();
        }
    }

    public void onResumeView()
    {
        if (emptyView != null)
        {
            emptyView.resume();
        }
    }

    public void scrollToPosition(int position)
    {
        if (recyclerView != null)
        {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Shows exactly one of the empty view and the list.
     */
    public void setEmptyState(boolean empty)
    {
        if (empty)
        {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public View getBtnView()
    {
        return cleanButton;
    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    /**
     * Clicks are ignored while no listener is registered.
     */
    public void onClick(View view)
    {
        if (cleanListener != null)
        {
            cleanListener.onCleanButtonClicked(view);
        }
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.rv_item);
        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setHintView(R.string.accessibility_empty_view_not_installed_app);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        SimpleItemAnimator itemAnimator = new ListItemAnimator();
        // Change animations are turned off, so rebinding a row in place, such as after a check
        // toggle, runs no change animation.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);
        // Makes accessibility read the list after the summary text.
        recyclerView.setAccessibilityTraversalAfter(R.id.tv_summary);
    }

    public void setButtonVisible(boolean visible)
    {
        cleanButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCleanButtonClickListener(CleanButtonListener listener)
    {
        cleanListener = listener;
    }

    public void setInstalledAppAdapter(InstalledAppAdapter adapter)
    {
        recyclerView.setAdapter(adapter);
    }

    public void setUninstallButtonEnabled(boolean enabled)
    {
        cleanButton.setEnabled(enabled);
    }

    public void setUninstallButtonText(CharSequence text)
    {
        cleanButton.setText(text);
    }

    public interface CleanButtonListener
    {
        void onCleanButtonClicked(View view);
    }
}
