/*
 * Holds the display state of one list item: title, summary, a count, checked and expanded flags,
 * and a timestamp. All of them are set and read through plain accessors with no derived values.
 */
package com.miui.optimizecenter.model;

public class ItemState {
    private int count;
    private boolean checked = false;
    private boolean expanded = false;
    private String summary;
    /**
     * Boxed, but initialized to 0 and only replaced via Long.valueOf, so getTimestamp never
     * returns null.
     */
    private Long timestamp = 0L;
    private String title;

    public void setCount(int count) {
        this.count = count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public int getCount() {
        return this.count;
    }

    public String getSummary() {
        return this.summary;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = Long.valueOf(timestamp);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
