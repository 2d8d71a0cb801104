/*
 * Holds an ordered list of child entries tagged with a scan type and derives size and selection
 * totals from them. getSize sums recursively through nested SelmeVioModel children. getSelectCount
 * and getSelectSize look one level down, at each child's own isChecked. create picks the node
 * class for a scan type.
 */
package com.miui.optimizecenter.selmevio.model;

import com.miui.optimizecenter.selmevio.SelmeVioScanType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Tree node whose children can themselves be SelmeVioModel nodes.
 */
public class SelmeVioModel extends BaseAppUselessModel {
    private List<BaseAppUselessModel> childs = new ArrayList<BaseAppUselessModel>();
    private SelmeVioScanType selmeVioScanType;

    public SelmeVioModel(SelmeVioScanType selmeVioScanType) {
        this.selmeVioScanType = selmeVioScanType;
    }

    /**
     * The copy gets a new list that holds the same child objects as the source.
     */
    public SelmeVioModel(SelmeVioModel model) {
        this.selmeVioScanType = model.getSelmeVioScanType();
        List<BaseAppUselessModel> children = model.getChilds();
        for (BaseAppUselessModel child : children) {
            add(child);
        }
    }

    /**
     * 静态工厂方法，不同的类型，初始化不同的父节点实例
     *
     * @param scanType 垃圾类型
     * @return SelmeVioModel
     */
    public static SelmeVioModel create(SelmeVioScanType scanType) {
        SelmeVioModel selmeVioModel = null;
        switch (scanType) {
            case APP_DATA:
                // APP_DATA must get an AppDataModelManager, because SelmeVioModelManager casts it
                // to that type.
                selmeVioModel = new AppDataModelManager(scanType);
                break;
            case IMAGE:
                selmeVioModel = new SelmeVioModel(scanType);
                break;
            default:
                selmeVioModel = new SelmeVioModel(scanType);
                break;
        }
        return selmeVioModel;
    }

    public SelmeVioScanType getSelmeVioScanType() {
        return selmeVioScanType;
    }

    /**
     * Returns the internal list itself, so changes made by callers change this node.
     */
    public List<BaseAppUselessModel> getChilds() {
        return childs;
    }

    public int getCount() {
        return childs.size();
    }

    public boolean isEmpty() {
        return childs.isEmpty();
    }

    public void add(BaseAppUselessModel child) {
        childs.add(child);
    }

    public void remove(BaseAppUselessModel child) {
        childs.remove(child);
    }

    @Override
    public long getSize() {
        long size = 0;
        for (BaseAppUselessModel child : childs) {
            size += child.getSize();
        }
        return size;
    }

    /**
     * A nested group counts here only when its own isChecked is true.
     */
    public int getSelectCount() {
        int count = 0;
        for (BaseAppUselessModel child : childs) {
            if (child.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public long getSelectSize() {
        long size = 0;
        for (BaseAppUselessModel child : childs) {
            if (child.isChecked()) {
                size += child.getSize();
            }
        }
        return size;
    }

    /**
     * A negative index is passed to the list and throws IndexOutOfBoundsException.
     */
    public BaseAppUselessModel get(int index) {
        return index < childs.size() ? childs.get(index) : null;
    }

    /**
     * Sorts the child list in place with the given comparator.
     */
    public void sortChild(Comparator c) {
        Collections.sort(childs,c);
    }
}
