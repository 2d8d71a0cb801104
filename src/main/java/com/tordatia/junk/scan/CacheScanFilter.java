/*
 * Holds the age and cloud rules for cleaning cached files and applies them to one path at a time.
 * accept passes every path unless both a file checker and a cloud filter are set; in that case it
 * hands only the file-name part to the checker. getExpiryMillis turns the day count into an age
 * limit in milliseconds.
 */
package com.tordatia.junk.scan;

import com.tordatia.cleancloud.IKResidualCloudQuery;

import java.io.File;

public class CacheScanFilter implements ScanFilter {
    /**
     * Starts at -1. The values 0, 65535 and -1 all mean no age rule, both in hasCacheRule and in
     * getExpiryMillis.
     */
    private int cacheDays = -1;
    private IKResidualCloudQuery.IFileChecker fileChecker = null;
    private IKResidualCloudQuery.CloudFilter cloudFilter = null;

    public void setCacheDays(int cacheDays) {
        this.cacheDays = cacheDays;
    }

    /**
     * 是否是有效的缓存筛选条件,如果设置的是不清理,则一般返回去false
     *
     * @return boolean
     */
    @SuppressWarnings("ConstantConditions")
    public boolean hasCacheRule() {
        boolean b = cacheDays != 0 && cacheDays != 65535 && cacheDays != -1;
        // A set cloud filter alone counts as a rule, even when the day count means none.
        return b || cloudFilter != null;
    }

    public int getCacheDays() {
        return cacheDays;
    }

    public IKResidualCloudQuery.IFileChecker getFileChecker() {
        return fileChecker;
    }

    public IKResidualCloudQuery.CloudFilter getCloudFilter() {
        return cloudFilter;
    }

    public boolean setFileChecker(IKResidualCloudQuery.IFileChecker _fileChecker) {
        this.fileChecker = _fileChecker;
        return true;
    }

    public boolean setCloudFilter(IKResidualCloudQuery.CloudFilter _filter) {
        this.cloudFilter = _filter;
        return true;
    }

    @Override
    public boolean accept(String fullPath) {
        if (fileChecker == null || cloudFilter == null) {
            return true;
        }

        int index = fullPath.lastIndexOf(File.separator);
        // A path with no separator, such as a bare name, is accepted without asking the checker.
        if (index != -1) {
            String fileName = fullPath.substring(index + 1);
            return fileChecker.check(fileName, cloudFilter);
        } else {
            return true;
        }
    }

    @Override
    public long getExpiryMillis() {
        // For example, 3 days gives 3*24*60*60*1000 = 259200000. The three no-rule values give -1.
        if (cacheDays != -1 && cacheDays != 0 && cacheDays != 65535) {
            return cacheDays * 24L * 60 * 60 * 1000;
        }
        return -1;
    }
}
