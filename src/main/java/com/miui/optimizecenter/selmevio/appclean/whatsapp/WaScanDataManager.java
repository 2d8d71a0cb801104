/*
 * Holds the scan results as a list of WaScanGroupModel groups, one per requested scan type. It
 * passes size, status and sort requests on to those groups. createGroups builds it, and scanning
 * code then routes each found file to its group with addFileToGroup, which serialises adds under a
 * private lock.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import android.content.res.Resources;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.GroupModel;

public class WaScanDataManager extends GroupModel {

    private final Object addLock = new Object();

    /**
     * Groups are added in the order the types are passed, each titled from a string resource.
     * Passing a type twice creates two groups of that type, and findGroupByType only ever returns
     * the first.
     */
    public static WaScanDataManager createGroups(WhatsAppScanType... types) {
        WaScanDataManager dataManager = new WaScanDataManager();
        Resources res = Application.getInstance().getResources();
        for (WhatsAppScanType type: types){
            switch (type){
                case CHAT:
                    dataManager.addChild(new WaScanGroupModel(type, res.getString(R.string.global_wa_main_item_title_chat)));
                    break;
                case CACHE:
                    dataManager.addChild(new WaScanGroupModel(type, res.getString(R.string.global_wa_main_item_title_cache)));
                    break;
                default:
                    break;
            }
        }
        return dataManager;
    }


    /**
     * A file whose type has no group is dropped without notice.
     */
    public void addFileToGroup(WhatsAppScanType type, CleanModel model){
        synchronized (addLock){
            WaScanGroupModel group = findGroupByType(type);
            if (group != null) {
                group.addChild(model);
            }
        }
    }

    public void removeModel(CleanModel item){
    }

    /**
     * Compares enum identity one group at a time and returns null when no group has that type.
     */
    public WaScanGroupModel findGroupByType(WhatsAppScanType type){
        for (int i = 0; i < getChildCount(); i++) {
            WaScanGroupModel group = getChildAt(i);
            if (type==group.getWaScanType()) {
                return group;
            }
        }
        return null;
    }

    @Override
    public long getSize() {
        int count = getChildCount();
        long size = 0;
        for (int index = 0; index < count; index++) {
            WaScanGroupModel item = getChildAt(index);
            size += item.getSize();
        }
        return size;
    }

    public void setStatus(ScanStatus status) {
        for (int index = 0; index < getChildCount(); index++) {
            WaScanGroupModel group = getChildAt(index);
            if (group != null) {
                group.setStatus(status);
            }
        }
    }

    public void sort(){
        for (int i = 0; i < getChildCount(); i++) {
            WaScanGroupModel group = getChildAt(i);
            if (group != null) {
                group.sort();
            }
        }
    }

    @Override
    public WaScanGroupModel getChildAt(int pos){
        // The cast holds because createGroups only ever adds WaScanGroupModel children.
        return (WaScanGroupModel)super.getChildAt(pos);
    }

}
