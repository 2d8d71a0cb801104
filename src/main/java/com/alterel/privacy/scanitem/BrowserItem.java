/*
 * One browser finding that groups BrowserDataItem records with display state (title, url, summary,
 * position, selected, expanded and flags) plus cleaner fields: package name, path, type, enabled,
 * checked and size. Only the display state and the records go through a Parcel, in the order
 * title, url, summary, record count, the records in BrowserDataItem's own format, position,
 * selected, expanded, flags; CREATOR must read exactly that order. The cleaner fields and
 * sortOrder are not written, so a rebuilt item has them at their defaults.
 */
package com.alterel.privacy.scanitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BrowserItem extends BasePrivacyInfo {
    public static final int TYPE_CACHE_ITEM = 1;
    public static final int TYPE_DATA_ITEM = 2;

    public static Creator<BrowserItem> CREATOR = new Creator<BrowserItem>() {

        // Each read must line up with the matching write in writeToParcel, or every later field is
        // read from the wrong offset.
        public BrowserItem createFromParcel(Parcel source) {
            BrowserItem item = new BrowserItem();
            item.setTitle(source.readString());
            item.setUrl(source.readString());
            item.setSummary(source.readString());
            int res = source.readInt();
            // A count of 0 leaves items null, so an empty list sent across returns as null;
            // getItemCount gives 0 either way.
            if (res != 0) {
                List<BrowserDataItem> list = new ArrayList<>();
                for (int i = 0; i != res; i++) {
                    // Each nested record reads its own fields inline, leaving the parcel
                    // positioned at the next record or at position.
                    BrowserDataItem dataItem = BrowserDataItem.CREATOR.createFromParcel(source);
                    list.add(dataItem);
                }
                item.setItems(list);
            }
            item.setPosition(source.readInt());
            // selected is true only for 1, and expanded starts true and turns false for any other
            // value; for the 1 or 0 that writeToParcel writes, both come out the same as sent.
            boolean expanded = true;
            item.setSelected(source.readInt() == 1);
            if (source.readInt() != 1) {
                expanded = false;
            }
            item.setExpanded(expanded);
            item.setFlags(source.readInt());
            return item;
        }

        public BrowserItem[] newArray(int len) {
            return new BrowserItem[len];
        }
    };
    /**
     * Defaults for a new item: not expanded, not selected, no records, all counters 0.
     */
    private int flags = 0;
    private boolean expanded = false;
    private List<BrowserDataItem> items = null;
    private int position = 0;
    private boolean selected = false;
    private int sortOrder = 0;
    private String summary = null;
    private String title = null;
    private String url = null;
    /**
     * What the cleaner records of a found item: the browser's package, the kind (1 history, 2
     * searches), whether it is the system browser's provider data (else files at path), checked.
     */
    private String packageName = null;
    private String path = null;
    private int type = 0;
    private boolean enabled = false;
    private boolean checked = false;
    private long size = 0;

    public BrowserItem() {
        super(BasePrivacyInfo.INFO_TYPE.BROWSER_INFO_ITEM);
    }

    public void readFromParcel(Parcel source) {
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getUrl() {
        return this.url;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getPosition() {
        return this.position;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Lists title, url and then each record's trimmed url and type, one per line, e.g. "a.com #
     * 2"; each record must have a non-null url since it is trimmed.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getTitle());
        builder.append("\n");
        builder.append(getUrl());
        builder.append("\n");
        if (getItems() != null) {
            for (BrowserDataItem item : getItems()) {
                builder.append(item.getUrl().trim());
                builder.append(" # ");
                builder.append(item.getType());
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * flags2 is passed through unchanged to each nested record.
     */
    public void writeToParcel(Parcel dest, int flags2) {
        int selectedValue;
        int expandedValue;
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.summary);
        if (this.items == null || this.items.isEmpty()) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.items.size());
            for (BrowserDataItem item : this.items) {
                item.writeToParcel(dest, flags2);
            }
        }
        dest.writeInt(this.position);
        // Booleans go out as 1 or 0 ints, which createFromParcel turns back by comparing with 1.
        if (this.selected) {
            selectedValue = 1;
        } else {
            selectedValue = 0;
        }
        dest.writeInt(selectedValue);
        if (this.expanded) {
            expandedValue = 1;
        } else {
            expandedValue = 0;
        }
        dest.writeInt(expandedValue);
        dest.writeInt(this.flags);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<BrowserDataItem> getItems() {
        return this.items;
    }

    public void setItems(List<BrowserDataItem> items) {
        this.items = items;
    }

    public void setPosition(int position2) {
        this.position = position2;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns 0 for a null list rather than failing; getTime computes the same count.
     */
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void setFlags(int res) {
        this.flags = res;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Gives the package name, not a display label.
     */
    public String getBrowserName() {
        return this.packageName;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The records (visited pages or searches) this item stands for.
     */
    public List<BrowserDataItem> getRecords() {
        return this.items;
    }

    /**
     * What the privacy callbacks report as the item's visits: how many records it holds.
     */
    public int getTime() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * The field resets are overwritten right after for title, url, summary, expanded, selected and
     * items, so only flags, sortOrder and position keep 0; the list reference is stored as given,
     * so later changes to it show through getItems.
     */
    public BrowserItem(String title, String url, String summary, boolean expanded, boolean selected, ArrayList<BrowserDataItem> items) {
        super(BasePrivacyInfo.INFO_TYPE.BROWSER_INFO_ITEM);
        this.title = null;
        this.url = null;
        this.summary = null;
        this.items = null;
        this.flags = 0;
        this.sortOrder = 0;
        this.position = 0;
        this.selected = false;
        this.expanded = false;
        setSummary(summary);
        this.title = title;
        this.url = url;
        this.expanded = expanded;
        this.selected = selected;
        this.items = items;
    }
}
