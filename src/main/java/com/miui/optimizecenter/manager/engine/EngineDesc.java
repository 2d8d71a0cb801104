/*
 * Lists the available scan engines, each with its implementing class, cloud-scan support, ordering
 * weight, name string and a capability value. getOrderedList first reweights the constants from
 * the provider type stored in CleanSettings. It then returns a new list sorted by descending
 * weight, so the stored provider comes first. weight is a mutable field on the shared enum
 * constants, so a reweight changes the ordering for every later caller.
 */
package com.miui.optimizecenter.manager.engine;

import app.clean.ProviderType;

import app.settings2.CleanSettings;

import app.util2.ResourceIds;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.manager.engine.mi.MiEngine;
import com.miui.optimizecenter.manager.engine.tencent.TencentEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum EngineDesc {
    MI("MI", MiEngine.class, false, 0, 2131820583, 1468415),
    /**
     * Before any reweight, TENCENT has weight 1 and MI weight 0, so TENCENT sorts first.
     */
    TENCENT("TENCENT", TencentEngine.class, true, 1, ResourceIds.getThemeResId(), 108555);

    public String name;
    public Class<? extends AbsEngine> engineClass;
    public boolean isSupportCloudScan;
    public int weight;
    public int nameStringId;
    public int supportFunction;

    EngineDesc(String name, Class<? extends AbsEngine> engineClass, boolean isSupportCloudScan, int weight, int nameStringId, int supportFunction) {
        this.name = name;
        this.engineClass = engineClass;
        this.isSupportCloudScan = isSupportCloudScan;
        this.weight = weight;
        this.nameStringId = nameStringId;
        this.supportFunction = supportFunction;
    }

    public static List<EngineDesc> getOrderedList() {
        updateWeight(CleanSettings.getInstance(Application.getInstance()).getProviderType());
        List<EngineDesc> l = new ArrayList(Arrays.asList(values()));
        Collections.sort(l, new Comparator<EngineDesc>() {
            @Override
            public int compare(EngineDesc lhs, EngineDesc rhs) {
                // Higher weight sorts first. Weights set in this file range from 0 to 2, so the
                // subtraction cannot overflow.
                return rhs.weight - lhs.weight;
            }
        });
        return l;
    }

    public static EngineDesc select(ProviderType scanEngine) {
        // Null or any unlisted provider yields null, and updateWeight then leaves the weights
        // unchanged.
        if (scanEngine == null) {
            return null;
        }
        switch (scanEngine) {
            case BY_MI:
                return MI;
            case BY_TENCENT:
                return TENCENT;
            default:
                return null;
        }
    }

    public static void updateWeight(ProviderType scanEngine) {
        EngineDesc selected = select(scanEngine);
        if (selected != null) {
            // For BY_MI, MI gets 2 and the remaining TENCENT gets 1. For BY_TENCENT, TENCENT gets
            // 2 and MI gets 1.
            selected.weight = 2;
            List<EngineDesc> list = new ArrayList(2);
            list.add(TENCENT);
            list.add(MI);
            list.remove(selected);
            // The remaining engines count down from 1 in the list's TENCENT-then-MI order.
            int weight = 2 - 1;
            for (EngineDesc desc : list) {
                int nextWeight = weight - 1;
                desc.weight = weight;
                weight = nextWeight;
            }
        }
    }
}
