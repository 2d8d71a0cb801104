/*
 * Plain data holders for residual-file queries: ResidualRecord groups a package's app name, path,
 * directory flag, md5, file list and cloud result summary and items, and TimestampedPath pairs a
 * path with a long timestamp.
 */
package com.tordatia.cleancloud.core.residual;

import com.tordatia.cleancloud.IKResidualCloudQuery;

import java.util.ArrayList;

public class ResidualQueryData {
    public static class ResidualRecord {
        public String packageName;
        public String appName;
        public String path;
        public boolean isDirectory;
        public String md5;
        public ArrayList<String> filePaths;
        public IKResidualCloudQuery.ResultSummary summary;
        public ArrayList<IKResidualCloudQuery.ResultItem> items;
    }

    static class TimestampedPath {
        public String path;
        public long timestamp;
    }
}
