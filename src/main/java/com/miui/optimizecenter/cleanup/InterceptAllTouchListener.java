/*
 * RecyclerView item touch listener that swallows every gesture: onInterceptTouchEvent claims each
 * event, so RecyclerView hands the rest of the gesture to this listener's onTouchEvent, which does
 * nothing with it.
 */
package com.miui.optimizecenter.cleanup;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class InterceptAllTouchListener implements RecyclerView.OnItemTouchListener {
    final ScanAndCleanFragment fragment;

    InterceptAllTouchListener(ScanAndCleanFragment scanAndCleanFragment0) {
        this.fragment = scanAndCleanFragment0;
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$OnItemTouchListener
    public void onTouchEvent(@NonNull RecyclerView recyclerView0, @NonNull MotionEvent motionEvent0) {
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$OnItemTouchListener
    public void onRequestDisallowInterceptTouchEvent(boolean z) {
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$OnItemTouchListener
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView0, @NonNull MotionEvent motionEvent0) {
        // Claiming the first event makes the parent cancel touches already sent to child views, so
        // neither the items nor the list itself respond.
        return true;
    }
}
