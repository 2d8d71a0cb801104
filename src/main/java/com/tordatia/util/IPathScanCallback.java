/*
 * Receives one file per call with size, a TYPE_* code and four timestamps; the nonzero codes are
 * distinct single bits.
 */
package com.tordatia.util;

/**
 * 扫描路径回调
 */
public interface IPathScanCallback {

    int TYPE_UNKNOWN = 0;
    int TYPE_LOG = 1;
    int TYPE_TMP = 2;
    int TYPE_APK = 4;
    int TYPE_BIG_10M = 8;
    int TYPE_OTHER = 16;

    /**
     * type:TYPE_*
     */
    void onFile(String path, long size, int type, long lastModify, long lastAccess, long createTime, long modifyTime);
}
