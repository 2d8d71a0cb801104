/*
 * One titled group of scan results for a single WhatsAppScanType, holding CleanModel children and
 * a ScanStatus that starts at INIT.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.GroupModel;

import java.util.Collections;
import java.util.Comparator;

public class WaScanGroupModel extends GroupModel {

    private String title;
    private WhatsAppScanType scanGroup;
    private ScanStatus status = ScanStatus.INIT;

    public WaScanGroupModel(WhatsAppScanType group, String title){
        this.scanGroup = group;
        this.title = title;
    }

    public ScanStatus getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public WhatsAppScanType getWaScanType(){
        return scanGroup;
    }

    public void setStatus(ScanStatus status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sorts the children in place by ascending size. The comparator reduces the size difference to
     * -1, 0 or 1; for example, sizes 300 and 100 give 1, so 100 is placed first.
     */
    public void sort(){
        Collections.sort(childs, new Comparator<CleanModel>() {
            @Override
            public int compare(CleanModel lhs, CleanModel rhs) {
                long value = lhs.getSize() - rhs.getSize();

                if (value < 0){
                    return -1;
                }else if (value == 0){
                    return 0;
                }else {
                    return 1;
                }

            }
        });
    }
}
