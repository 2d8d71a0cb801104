/*
 * Models an expandable group row that owns an ordered list of ChildItem rows and an expanded flag.
 * The static create factory builds the children from a CleanType array and filters them by span
 * size. bindView renders a title from the child count and the summed child sizes. Lookups by
 * position or by type return null when nothing matches.
 */
package com.miui.optimizecenter.selmevio.item;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.selmevio.CleanType;
import com.miui.optimizecenter.selmevio.adapter.ItemViewHolder;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.util.PackageUtils;
import com.miui.optimizecenter.widget.recyclerview.expandable.ExpandableItem;

import common.text.format.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的item
 */
public class GroupItem extends BaseItem implements ExpandableItem{

    private List<ChildItem> children;
    private boolean expanded;

    public GroupItem(int spanSize){
        super(R.layout.dc_group_layout);
        children = new ArrayList<>();
        setSpanSize(spanSize);
    }

    public void addChild(ChildItem child){
        children.add(child);
    }

    @Nullable
    public BaseItem getChild(int position) {
        if (position < children.size()){
            return children.get(position);
        }
        return null;
    }

    /**
     * Returns the group's own list, so anything a caller adds or removes changes this group.
     */
    public List<ChildItem> getChildren(){
        return children;
    }

    public int getChildCount() {
        return children.size();
    }

    public List<CleanType> getChildTypes(){
        List<CleanType> types = new ArrayList<>();
        for (ChildItem child : children){
            types.add(child.getType());
        }

        return types;
    }

    /**
     * For example, an INSTALLED_APP child with result size 200 and total size 500, plus a child of
     * another type with total size 300, sums to 500.
     */
    public long getChildrenTotalSize(){
        long result = 0;
        for (ChildItem child : children){
            // 应用相关的子项按结果大小计算
            if (child.getType() == CleanType.INSTALLED_APP || child.getType() == CleanType.APP_RESET || child.getType() == CleanType.APP_DATA) {
                result += child.getResultSize();
            } else {
                result += child.getTotalSize();
            }
        }

        return result;
    }

    public boolean isExpanded(){
        return expanded;
    }

    @Override
    public void setExpand(boolean isExpand){
        expanded = isExpand;
    }

    /**
     * Returns the first child whose type matches, or null if none does.
     */
    public BaseItem findChild(CleanType type){
        for (ChildItem child : children){
            if (child.getType() == type){
                return child;
            }
        }

        return null;
    }

    public static GroupItem create(CleanType[] cleanTypes, int spanSize) {
        GroupItem groupItem = new GroupItem(spanSize);
        // A null type array yields a group with no children.
        if (cleanTypes == null) {
            return groupItem;
        }

        for (CleanType cleanType : cleanTypes) {
            ChildItem childItem = createChild(cleanType, spanSize);
            if (childItem != null) {
                groupItem.addChild(childItem);
            }
        }

        return groupItem;
    }

    /**
     * spanSize为2时只创建对应应用可用的子项
     */
    private static ChildItem createChild(CleanType type, int spanSize) {
        ChildItem child = null;
        // With span size 2, only WECHAT_CHAT, WECHAT, QQ and IMAGE can produce a child. The first
        // three do so only when their target activity or package is present. Any other type
        // returns null, and create skips it.
        if (spanSize == 2) {
            if (CleanType.WECHAT_CHAT == type) {
                try {
                    Intent chatIntent = Intent.parseUri("#Intent;component=com.tencent.mm/.plugin.clean.ui.fileindexui.CleanChattingUI;end", 0);
                    if (IntentUtil.isActivityAvailable(Application.getInstance(), chatIntent)) {
                        // The chat child is created unchecked, so it shows its arrow and is
                        // clickable straight away.
                        child = new ChildItem(type, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (CleanType.WECHAT == type) {
                if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mm")) {
                    child = new ChildItem(type);
                }
            } else if (CleanType.QQ == type) {
                if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mobileqq")) {
                    child = new ChildItem(type);
                }
            } else if (CleanType.IMAGE == type) {
                child = new ChildItem(type);
            }
        } else {
            // With any span size other than 2, every type gets a child.
            child = new ChildItem(type);
        }
        return child;
    }
    @Override
    public void bindView(View view){
        Object tag = view.getTag();
        if (tag == null){
            return;
        }

        ItemViewHolder holder = (ItemViewHolder) tag;
        Resources resources = view.getContext().getResources();
        // A holder without a title view is skipped.
        if (holder.title == null){
            return;
        }

        String title = null;
        view.setEnabled(false);
        // Span 1 formats a plural title from the child count and the summed size. Span 2 uses a
        // fixed string. Any other span leaves the title empty.
        if (getSpanSize() == 1) {
            title = resources.getQuantityString(R.plurals.dc_group_title_normal,
                    getChildCount(), getChildCount(), SizeFormatter.formatSize(view.getContext(), getChildrenTotalSize()));
        } else if (getSpanSize() == 2) {
            title = resources.getString(R.string.dc_group_title_appclean);
        }

        holder.title.setText(TextUtils.isEmpty(title)?"":title);
        view.setEnabled(false);
    }

}
