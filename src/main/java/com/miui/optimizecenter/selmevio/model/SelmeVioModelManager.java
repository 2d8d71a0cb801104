/*
 * Keeps one top-level SelmeVioModel per scan type in a map and routes adds and removes to it. A
 * type's node is created on its first add and stays until clear, even after it empties. APP_DATA
 * entries go through AppDataModelManager grouping by package, while other types use a flat list.
 * getInstance lazily creates one shared instance under a lock, but the constructor is public, so
 * separately built managers each keep their own map.
 */
package com.miui.optimizecenter.selmevio.model;

import android.text.TextUtils;

import com.miui.optimizecenter.selmevio.SelmeVioScanType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.HashMap;

/**
 * 垃圾清理项model管理类
 */
public class SelmeVioModelManager {

    private HashMap<SelmeVioScanType, SelmeVioModel> mSelmeVioModelMap;

    private static SelmeVioModelManager instance;

    public static synchronized SelmeVioModelManager getInstance() {
        if (null == instance) {
            instance = new SelmeVioModelManager();
        }
        return instance;
    }

    public SelmeVioModelManager() {
        mSelmeVioModelMap = new HashMap<SelmeVioScanType, SelmeVioModel>();
    }

    /***
     * 根据清理类型获取对应的model类
     *
     * @param type 垃圾清理项类型
     * @return SelmeVioModel
     */
    public SelmeVioModel getModelByType(SelmeVioScanType type) {
        return mSelmeVioModelMap.get(type);
    }

    /***
     * 根据清理类型，添加父节点及其对应的子节点
     * @param selmeVioScanType 垃圾扫描类型
     * @param newNode 新的子节点
     */
    public void addModelByType(SelmeVioScanType selmeVioScanType, BaseAppUselessModel newNode) {
        // The first add for a type creates its node through SelmeVioModel.create, which returns
        // the AppDataModelManager that the APP_DATA cast below needs.
        SelmeVioModel selmeVioModel = mSelmeVioModelMap.get(selmeVioScanType);
        if (null == selmeVioModel) {
            selmeVioModel = SelmeVioModel.create(selmeVioScanType);
            mSelmeVioModelMap.put(selmeVioScanType, selmeVioModel);
        }
        switch (selmeVioScanType) {
            case APP_DATA:
                AppDataModelManager appDataModelManager = (AppDataModelManager) selmeVioModel;
                appDataModelManager.addChildForAppData(newNode);
                break;
            case IMAGE:
            default:
                selmeVioModel.add(newNode);
                break;
        }
    }

    /**
     * @param selmeVioScanType 清理数据源类型
     * @param newNode          要删除的节点
     */
    public void removeModelByType(SelmeVioScanType selmeVioScanType, BaseAppUselessModel newNode) {

        SelmeVioModel selmeVioModel = mSelmeVioModelMap.get(selmeVioScanType);
        if (null != selmeVioModel) {
            switch (selmeVioScanType) {
                case APP_DATA:
                    // An entry without a package name was never grouped by addChildForAppData, so
                    // there is nothing to remove.
                    if (TextUtils.isEmpty(newNode.getPackageName()))
                        return;
                    AppDataModelManager appDataModelManager = (AppDataModelManager) selmeVioModel;
                    appDataModelManager.removeChildInAppData(newNode);
                    break;
                case IMAGE:
                default:
                    selmeVioModel.remove(newNode);
                    break;
            }
        }
    }

    /***
     * 计算出不同的Model持有的数据的总量
     *
     * @return Size
     */
    public long totalSize() {
        // Each node's getSize recurses into groups. For example, an APP_DATA node with groups of
        // 30 and 5 plus an IMAGE node of 100 totals 135.
        long size = 0;
        for (SelmeVioModel selmeVioModel : mSelmeVioModelMap.values()) {
            size += selmeVioModel.getSize();
        }
        return size;
    }

    /**
     * 数据是否为空
     *
     * @return 是否为空
     */
    public boolean isEmpty() {
        // An empty map also counts as empty, and so do nodes that exist but hold no children.
        boolean flag = true;
        for (SelmeVioModel selmeVioModel : mSelmeVioModelMap.values()) {
            if (!selmeVioModel.isEmpty()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 清空全部数据
     */
    public void clear() {
        // Drops every type's node, so the next add for a type starts from a new node.
        mSelmeVioModelMap.clear();
    }
}
