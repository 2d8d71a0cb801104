/*
 * Sticky section header for one whitelist group that shows its title and a check hint, and lets a
 * tap on the hint toggle the whole group. onFinishInflate must run before bind, since bind writes
 * to the views it looks up. The toggle flips the group's flag, refreshes the hint, then sends
 * event 2025 with the group type so the handler applies it to the items.
 */
package com.miui.optimizecenter.whitelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.EventHandler;

public class WhiteListHeaderView extends FrameLayout implements View.OnClickListener {
    private WhiteListItem group;
    private EventHandler eventHandler;
    private TextView hintView;
    private TextView titleView;
    private View dividerView;

    public WhiteListHeaderView(Context context) {
        this(context, null);
    }

    public WhiteListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(WhiteListItem content, int position) {
        group = content;
        titleView.setText(group.getTitle());
        // The first header has no divider above it.
        dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        updateHint(group);
    }

    @Override
    public void onClick(View v) {
        // Clicks before bind have no group and are ignored; eventHandler must be set before any
        // click on a bound header.
        if (group == null) {
            return;
        }
        // Toggle group checked state
        boolean newChecked = !group.isChecked();
        group.setChecked(newChecked);
        // Sync header hint with the new checked state
        updateHint(group);

        eventHandler.sendEvent(2025, group.getType());
    }

    public void updateHint(WhiteListItem group) {
        hintView.setText(group.isChecked() ? R.string.selmevio_apk_group_hint_unchecked : R.string.selmevio_apk_group_hint_checked);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.header_title);
        dividerView = findViewById(R.id.top_divider);
        hintView = findViewById(R.id.check_hint);
        hintView.setOnClickListener(this);
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
}
