package com.miui.optimizecenter.scan2;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;
import app.clean.ProviderType;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps each scan-type bit to its scan range. extractEngines splits it per engine.
 */
public class ScanRequest {
    private int flags;
    HashMap<Integer, ScanRange> engineRanges;

    public enum ScanRange {
        SCAN_RANGE_COMMON,
        SCAN_RANGE_ADVANCED,
        SCAN_RANGE_SUPERPOWER
    }

    public ScanRequest(){
        engineRanges = new HashMap<>(5);
    }

    /**
     * The first range given for a type wins. Later calls for the same type are ignored.
     */
    public ScanRequest addEngineRange(Integer num, ScanRange scanRange) {
        if (!this.engineRanges.containsKey(num)) {
            this.engineRanges.put(num, scanRange);
        }
        return this;
    }

    /**
     * Shallow copy: the keys and enum values are shared.
     */
    public HashMap<Integer, ScanRange> copyEngineRanges() {
        return (HashMap) this.engineRanges.clone();
    }

    /**
     * Builds the request for one engine. When removeClaimed is set, every claimed type is removed from this
     * request, so a later engine cannot claim it again. Flags are not copied.
     */
    public ScanRequest extractEngines(EngineDesc engineDesc, int supportedTypes, boolean removeClaimed) {
        ScanRequest scanRequest = new ScanRequest();
        Iterator<Map.Entry<Integer,ScanRange>> iterator = this.engineRanges.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<Integer, ScanRange> next = iterator.next();
            // 8192 and 16384 are the chat-app scan types, handled only by the engine chosen in the settings
            if (next.getKey() == 8192 || next.getKey() == 16384) {
                // If the setting names another engine, the type stays here.
                if (AppCleanCnSettings.getInstance(Application.getInstance()).getAppCleanScanEngine(next.getKey()) == ProviderType.BY_MI && engineDesc == EngineDesc.MI) {
                    scanRequest.addEngineRange(next.getKey(), next.getValue());
                    if (removeClaimed) {
                        iterator.remove();
                    }
                }
            } else if ((supportedTypes & next.getKey()) != 0) {
                scanRequest.addEngineRange(next.getKey(), next.getValue());
                if (removeClaimed) {
                    iterator.remove();
                }
            }
        }
        return scanRequest;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
