/*
 * Holds the scan types a caller wants, each with a ScanRange level, plus an int of flags. Types
 * are bit values from ScanTask, and getMatchScanType splits off the types whose bits meet a given
 * mask, which ScanTask uses to hand each engine its share.
 */
package com.miui.optimizecenter.manager.scan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 扫描请求类
 * 定义了此次扫描的基本信息
 *
 */
public class ScanRequest {
    public enum ScanRange {
        SCAN_RANGE_COMMON,
        SCAN_RANGE_ADVANCED,
        SCAN_RANGE_SUPERPOWER
    }

    HashMap<Integer, ScanRange> scanTypeMap = new HashMap<Integer, ScanRange>(5);

    private int mFlags;
    public static final int FLAG_NOT_GET_PACKAGE_INFO = 1 << 1;

    /**
     * 得到所有ScanType以及力度等级配置
     */
    public HashMap<Integer, ScanRange> getScanTypeMap() {
        // Returns a shallow copy, so adding or removing entries in the result leaves this request
        // unchanged.
        return (HashMap<Integer, ScanRange>) scanTypeMap.clone();
    }

    public ScanRequest addScanType(Integer scanType, ScanRange scanRange) {
        // A type already present keeps its first range; e.g. adding type 1 with COMMON and then
        // with ADVANCED leaves COMMON.
        if (!scanTypeMap.containsKey(scanType)) {
            scanTypeMap.put(scanType, scanRange);
        }
        return this;
    }

    /**
     * 得到ScanRequest请求中扫描项为scanType的子集
     * 例如当前ScanRequest中有Type{1,4,8}而scanType=5即SCAN_TYPE_APP_CACHE+SCAN_TYPE_SYSTEM_CACHE
     * 得到的返回值就是Type{1,4}的ScanRequest
     *
     * @param isRemove 是否要在源ScanRequest中移除这些元素
     */
    public ScanRequest getMatchScanType(int scanType, boolean isRemove) {
        ScanRequest r = new ScanRequest();
        Iterator<Map.Entry<Integer, ScanRange>> itr = scanTypeMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<Integer, ScanRange> e = itr.next();
            if ((e.getKey() & scanType) != 0) {
                r.addScanType(e.getKey(), e.getValue());
                // With isRemove the matched entries leave this request, so a later call with an
                // overlapping mask will not match them again.
                if (isRemove) {
                    itr.remove();
                }
            }
        }
        return r;
    }

    public ScanRequest addFlags(int flags) {
        mFlags |= flags;
        return this;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }
}
