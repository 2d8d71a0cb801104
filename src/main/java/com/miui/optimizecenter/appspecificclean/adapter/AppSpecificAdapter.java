/*
 * Drives a RecyclerView for picking apps. Position 0 is a header with a three-step indicator and a
 * total size, position 1 is a select-all row, and each later position p shows items[p - 2]. The
 * adapter owns its item list and sorts it with the supplied comparator whenever setItems replaces
 * it. Every click goes through onClick, which tells the cases apart by view tag. Checked state
 * lives in the ItemState objects, and the header and select-all row recompute their totals from it
 * on every bind.
 */
package com.miui.optimizecenter.appspecificclean.adapter;

import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.optimize.bitmap.FileCategory;
import com.miui.optimizecenter.appspecificclean.util.AppCleanUtils;
import com.miui.optimizecenter.model.ItemState;
import com.miui.optimizecenter.ui.AnimationFacade;
import com.miui.optimizecenter.util.FileSizeUtils;
import com.miui.optimizecenter.util.ImageLoaderHelper;
import app.listview.AdapterDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppSpecificAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, AdapterDataProvider {
    /**
     * Receives item toggles, select-all changes and header step clicks; item and select-all clicks
     * are skipped while it is null.
     */
    private ItemActionListener itemActionListener;
    /**
     * Read only by sortItems; a null comparator makes Collections.sort use the items' natural
     * ordering.
     */
    private Comparator<ItemState> comparator;
    private final int selectedColorRes = R.color.video_clean_main_color;
    private final int selectedBackgroundRes = R.drawable.ic_oval_blue;
    private final int normalColorRes = R.color.white;
    /**
     * Built once in the constructor and shared by every row's icon load.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Number of fixed rows before the list items; adapter position p maps to items index p - 2.
     */
    private final int headerCount = 2;
    /**
     * Owned by the adapter: setItems copies into it, and getItems returns this same live list.
     */
    private List<ItemState> items = new java.util.ArrayList<>();
    /**
     * Current header step, 0, 1 or 2; set by setSelectState and read only when the header is
     * bound.
     */
    private int selectState = 0;
    /**
     * Added to the checked items' total in the header, so the header shows this value even when
     * nothing is checked.
     */
    private long baseSize = 0L;

    /**
     * Icons are cached in memory but not on disk, and show icon_def while loading and when loading
     * fails.
     */
    public AppSpecificAdapter() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);
        builder.showImageOnLoading(R.drawable.icon_def);
        builder.showImageOnFail(R.drawable.icon_def);
        this.imageOptions = builder.build();
    }

    /**
     * Sorting happens only here, so a comparator set after setItems takes effect only on the next
     * setItems call.
     */
    private void sortItems() {
        List<ItemState> list = this.items;
        if (list == null) {
            return;
        }

        Collections.sort(list, comparator);
    }

    @Override
    public List<?> getAdapterData() {
        List<Integer> headers = new java.util.ArrayList<>();
        headers.add(ItemType.ITEM_TYPE_ALL_SELECT.ordinal());
        return headers;
    }

    @Override
    public int getItemCount() {
        // The two fixed rows are counted even when items is empty, so the header and select-all
        // row always show.
        return items.size() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ItemType.ITEM_TYPE_HEAD.ordinal();
        } else if (position == 1) {
            return ItemType.ITEM_TYPE_ALL_SELECT.ordinal();
        } else {
            return ItemType.ITEM_TYPE_LIST.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same position mapping as getItemViewType, so each cast matches the holder
        // created in onCreateViewHolder for that view type.
        int itemType = getItemType(position);
        if (itemType == ItemType.ITEM_TYPE_HEAD.ordinal()) {
            HeadViewHolder htld = (HeadViewHolder) holder;
            Resources res = htld.itemView.getResources();
            // The formatted size is split at its last two characters into number and unit; for
            // example, "1.5GB" gives "1.5" and "GB". A string shorter than two characters would
            // make substring throw.
            String size = FileSizeUtils.formatSizeGbOrMb(getSelectedSize() + baseSize);
            htld.dataSizeText.setText(size.substring(0, size.length() - 2));
            htld.dataUnitText.setText(size.substring(size.length() - 2));
            // onClick forwards these String tags to onActionClick; updateHeadLayout hides the
            // icons, and only setStepDone makes one visible again.
            htld.step1Icon.setOnClickListener(this);
            htld.step1Icon.setTag("app_unload");
            htld.step2Icon.setOnClickListener(this);
            htld.step2Icon.setTag("app_reset");
            htld.step3Icon.setOnClickListener(this);
            htld.step3Icon.setTag("app_data");
            // Holders are recycled, so every step is reset to its plain look before the current
            // state is applied.
            updateHeadLayout(htld.stepLayout, res);
            // State 1 also marks step one done, and state 2 marks step two done; any other value
            // leaves all steps in the reset look.
            switch (selectState) {
                case 0:
                    setStepActive(htld.item1Text, htld.unloadText, res);
                    break;
                case 1:
                    setStepActive(htld.item2Text, htld.resetText, res);
                    setStepDone(htld.item1Text, htld.step1Icon, htld.unloadText, res);
                    break;
                case 2:
                    setStepActive(htld.item3Text, htld.dataText, res);
                    setStepDone(htld.item2Text, htld.step2Icon, htld.resetText, res);
                    break;
            }

            htld.itemView.setTag(ItemType.ITEM_TYPE_HEAD);
        } else if (itemType == ItemType.ITEM_TYPE_ALL_SELECT.ordinal()) {
            SelectAllViewHolder vh = (SelectAllViewHolder) holder;
            Resources res = vh.itemView.getResources();
            // The count and button label are recomputed from the items on every bind, so calling
            // notifyDataSetChanged after a change keeps them current.
            int selectedCount = getSelectedCount();
            vh.selectAppText.setText(
                    res.getQuantityString(R.plurals.select_app, selectedCount, selectedCount));
            vh.itemView.setTag(ItemType.ITEM_TYPE_ALL_SELECT);
            vh.selectAllButton.setText(res.getString(isAllSelected() ? R.string.cancel_select_all : R.string.select_all));
            vh.selectAllButton.setOnClickListener(this);
        } else if (itemType == ItemType.ITEM_TYPE_LIST.ordinal()) {
            ListItemViewHolder vh = (ListItemViewHolder) holder;
            int i = position - headerCount;
            ItemState item = items.get(i);
            if (item != null) {
                Resources res = vh.itemView.getResources();
                // getCount is shown as a number of days through formatUsageDays, getSummary is
                // passed to PKG_ICON.buildUri for the icon, and getTimestamp is formatted as a
                // byte size.
                int state = item.getCount();
                ImageLoaderHelper.displayImage(
                        FileCategory.PKG_ICON.buildUri(item.getSummary()), vh.iconView,
                        imageOptions);
                vh.summaryText.setVisibility(View.VISIBLE);
                vh.summaryText.setText(AppCleanUtils.formatUsageDays(res, state));
                vh.subscriptView.setVisibility(View.GONE);
                vh.nameText.setTextColor(res.getColor(R.color.ListItemMainViewTextPrimary));
                vh.summaryText.setTextColor(res.getColor(R.color.ListItemMainViewTextSecondary));
                vh.nameText.setText(item.getTitle());
                vh.contentText.setText(Formatter.formatFileSize(vh.itemView.getContext(), item.getTimestamp()));
                // Holds the index into items, not the adapter position.
                vh.position = i;
                vh.checkBox.setChecked(item.isChecked());
                vh.itemView.setSelected(item.isChecked());
                vh.itemView.setTag(R.id.installed_app_list_item_state_check, item.isChecked());
                // The plain tag has to be the ItemState because onClick recognises list rows by
                // it; the keyed tag above carries only the checked flag.
                vh.itemView.setTag(item);
                vh.itemView.setOnClickListener(this);
                AnimationFacade.playPairAnimation(vh.itemView, vh.checkBox);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // List rows carry their ItemState, the select-all button carries itself, and header step
        // icons carry a String action; a view tagged with none of these is ignored.
        if (view.getTag() instanceof ItemState) {
            ItemState item = (ItemState) view.getTag();
            // The item is toggled before the listener runs, and no row is rebound here. indexOf
            // relies on ItemState equality and gives -1 if the item is no longer in the list.
            item.setChecked(!item.isChecked());
            int i = items.indexOf(item);
            if (itemActionListener != null) {
                itemActionListener.onItemClicked(i);
            }
        } else if (view.getTag() instanceof Button) {
            if (itemActionListener != null) {
                Resources resources = view.getResources();
                Button selectAll = (Button) view;
                // The direction comes from the button's current label. If it reads select_all, the
                // label switches to cancel_select_all and the listener gets true; otherwise the
                // listener gets false and the label returns to select_all.
                boolean isSelectAll = selectAll.getText().equals(resources.getString(R.string.select_all));
                selectAll.setText(resources.getString(isSelectAll ? R.string.cancel_select_all : R.string.select_all));
                itemActionListener.onSelectAllChanged(isSelectAll);
            }
        } else if (view instanceof ImageView && view.getTag() instanceof String) {
            // Passes "app_unload", "app_reset" or "app_data", as tagged in onBindViewHolder.
            itemActionListener.onActionClick((String) view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ItemType.ITEM_TYPE_HEAD.ordinal()) {
            View view = inflater.inflate(R.layout.app_specific_head, parent, false);
            return new HeadViewHolder(view);
        } else if (viewType == ItemType.ITEM_TYPE_ALL_SELECT.ordinal()) {
            View selectAllInflate = inflater.inflate(R.layout.app_specific_select_all, parent, false);
            if (selectAllInflate != null) {
                // Tagging the button with itself lets onClick recognise it through the Button
                // branch; onBindViewHolder sets the same listener again.
                Button selectAll = selectAllInflate.findViewById(R.id.select_all);
                selectAll.setOnClickListener(this);
                selectAll.setTag(selectAll);
            }

            return new SelectAllViewHolder(selectAllInflate);
        } else {
            View listItemInflate = inflater.inflate(R.layout.list_item_main_view, parent, false);
            if (listItemInflate != null) {
                // A click does nothing until onBindViewHolder tags this view with its ItemState.
                listItemInflate.setOnClickListener(this);
            }

            return new ListItemViewHolder(listItemInflate);
        }
    }

    public long getBaseSize() {
        return baseSize;
    }

    public void setBaseSize(long baseSize) {
        this.baseSize = baseSize;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public List<ItemState> getItems() {
        return items;
    }

    /**
     * The list passed in must not be the one returned by getItems, because clear() runs first and
     * would empty it before addAll copies it. The rows are then re-sorted and fully rebound.
     */
    public void setItems(List<ItemState> items) {
        this.items.clear();
        this.items.addAll(items);
        this.sortItems();
        notifyDataSetChanged();
    }

    public void setComparator(Comparator<ItemState> comparator) {
        this.comparator = comparator;
    }

    /**
     * Every item gets the same checked value, and all rows, including the header and select-all
     * row, are rebound.
     */
    public void selectAll(boolean isChecked) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(isChecked);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        int count = 0;
        for (ItemState item : items) {
            if (item.isChecked()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Sums getTimestamp over the checked items; onBindViewHolder adds baseSize to this for the
     * header.
     */
    public long getSelectedSize() {
        long totalSize = 0;
        for (ItemState item : items) {
            if (item.isChecked()) {
                totalSize += item.getTimestamp();
            }
        }
        return totalSize;
    }

    /**
     * An empty list counts as not all selected, so the button then reads select_all.
     */
    public boolean isAllSelected() {
        if (items.size() != 0) {
            return getSelectedCount() == items.size();
        }
        return false;
    }

    /**
     * Maps adapter positions the same way as getItemViewType.
     */
    public int getItemType(int i) {
        switch (i) {
            case 0:
                return ItemType.ITEM_TYPE_HEAD.ordinal();
            case 1:
                return ItemType.ITEM_TYPE_ALL_SELECT.ordinal();
            default:
                return ItemType.ITEM_TYPE_LIST.ordinal();
        }
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Resets all three steps: finish icons are hidden, the numbered circles are shown on the plain
     * oval, and titles are dimmed to 0.4 alpha. setStepActive and setStepDone then restyle single
     * steps.
     */
    public void updateHeadLayout(RelativeLayout stepLayout, Resources res) {
        stepLayout.findViewById(R.id.finish_1).setVisibility(View.GONE);
        stepLayout.findViewById(R.id.finish_2).setVisibility(View.GONE);
        stepLayout.findViewById(R.id.finish_3).setVisibility(View.GONE);

        stepLayout.findViewById(R.id.item_1).setVisibility(View.VISIBLE);
        stepLayout.findViewById(R.id.item_2).setVisibility(View.VISIBLE);
        stepLayout.findViewById(R.id.item_3).setVisibility(View.VISIBLE);

        stepLayout.findViewById(R.id.item_1).setBackground(res.getDrawable(R.drawable.ic_oval));
        stepLayout.findViewById(R.id.item_2).setBackground(res.getDrawable(R.drawable.ic_oval));
        stepLayout.findViewById(R.id.item_3).setBackground(res.getDrawable(R.drawable.ic_oval));
        ((TextView) stepLayout.findViewById(R.id.item_1)).setTextColor(res.getColor(R.color.step_text_color));
        ((TextView) stepLayout.findViewById(R.id.item_2)).setTextColor(res.getColor(R.color.step_text_color));
        ((TextView) stepLayout.findViewById(R.id.item_3)).setTextColor(res.getColor(R.color.step_text_color));
        ((TextView) stepLayout.findViewById(R.id.app_unload)).setTextColor(res.getColor(R.color.main_scan_list_item_first));
        ((TextView) stepLayout.findViewById(R.id.app_unload)).setAlpha(0.4f);
        ((TextView) stepLayout.findViewById(R.id.app_reset)).setTextColor(res.getColor(R.color.main_scan_list_item_first));
        ((TextView) stepLayout.findViewById(R.id.app_reset)).setAlpha(0.4f);
        ((TextView) stepLayout.findViewById(R.id.app_data)).setTextColor(res.getColor(R.color.main_scan_list_item_first));
        ((TextView) stepLayout.findViewById(R.id.app_data)).setAlpha(0.4F);
    }

    /**
     * Highlights a step with a blue oval, a white number and a fully opaque title.
     */
    public void setStepActive(TextView item, TextView titleItem, Resources res) {
        item.setBackground(res.getDrawable(R.drawable.ic_oval_blue));
        item.setTextColor(res.getColor(R.color.white));

        titleItem.setTextColor(res.getColor(R.color.video_clean_main_color));
        titleItem.setAlpha(1);
    }

    /**
     * The numbered circle becomes INVISIBLE rather than GONE, so it keeps its space, while the
     * finish icon shows in its place and becomes clickable through its String tag.
     */
    public void setStepDone(TextView item, ImageView icon, TextView titleItem, Resources res) {
        item.setVisibility(View.INVISIBLE);
        icon.setVisibility(View.VISIBLE);
        titleItem.setTextColor(res.getColor(R.color.main_scan_list_item_second));
        titleItem.setAlpha(1);
    }

    /**
     * Ordinals serve as the view type ints and as the value in getAdapterData, so reordering the
     * constants changes those values.
     */
    public enum ItemType {
        ITEM_TYPE_HEAD,
        ITEM_TYPE_ALL_SELECT,
        ITEM_TYPE_LIST
    }

    public static class SelectAllViewHolder
            extends RecyclerView.ViewHolder {
        View rootView;
        Button selectAllButton;
        TextView selectAppText;

        public SelectAllViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.app_specific_select_all_view);
            selectAllButton = itemView.findViewById(R.id.select_all);
            selectAppText = itemView.findViewById(R.id.select_app);
        }
    }

    public static class ListItemViewHolder
            extends RecyclerView.ViewHolder {
        View contentView;
        TextView nameText;
        TextView contentText;
        TextView summaryText;
        CheckBox checkBox;
        ImageView iconView;
        ImageView subscriptView;
        /**
         * Set on each bind to the index into items, which is the adapter position minus two.
         */
        int position;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content_view);
            this.nameText = itemView.findViewById(R.id.name);
            this.contentText = itemView.findViewById(com.miui.maml.R.id.content);
            this.summaryText = itemView.findViewById(R.id.summary);
            this.checkBox = itemView.findViewById(com.miui.maml.R.id.checkbox);
            this.iconView = itemView.findViewById(com.miui.maml.R.id.icon);
            this.subscriptView = itemView.findViewById(R.id.subscript);
        }
    }

    public static class HeadViewHolder
            extends RecyclerView.ViewHolder {
        View headerView;
        TextView dataSizeText;
        TextView dataUnitText;
        ImageView step1Icon;
        ImageView step2Icon;
        ImageView step3Icon;
        TextView item1Text;
        TextView item2Text;
        TextView item3Text;
        TextView unloadText;
        TextView resetText;
        TextView dataText;
        RelativeLayout stepLayout;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.app_specific_head_view);
            dataSizeText = itemView.findViewById(R.id.select_data_size);
            dataUnitText = itemView.findViewById(R.id.select_data_unit);
            step1Icon = itemView.findViewById(R.id.finish_1);
            step2Icon = itemView.findViewById(R.id.finish_2);
            step3Icon = itemView.findViewById(R.id.finish_3);
            item1Text = itemView.findViewById(R.id.item_1);
            item2Text = itemView.findViewById(R.id.item_2);
            item3Text = itemView.findViewById(R.id.item_3);
            unloadText = itemView.findViewById(R.id.app_unload);
            resetText = itemView.findViewById(R.id.app_reset);
            dataText = itemView.findViewById(R.id.app_data);
            stepLayout = itemView.findViewById(R.id.head_step_layout);
        }
    }

    /**
     * onItemClicked receives the item's index in the sorted list after its checked flag has
     * already been toggled; onActionClick receives the step's tag string.
     */
    public interface ItemActionListener {
        void onSelectAllChanged(boolean isChecked);

        void onItemClicked(int position);

        void onActionClick(String action);
    }
}
