/*
 * Package-based update task for the cache_rules table with type 1. It sends to the /gc/cache/v1.0
 * path, and PkgTask does all the work.
 */
package com.galrator.v2.rule.task;

public class CacheUpdateTask extends PkgTask {

    private static final String PATH_RULE = "/gc/cache/v1.0";

    public CacheUpdateTask(UpdateDispatcher.InnerCallback callback) {
        super(callback);
    }

    @Override
    protected String getPath() {
        return PATH_RULE;
    }

    @Override
    protected String getRuleTableName() {
        return "cache_rules";
    }

    @Override
    protected int getType1() {
        return 1;
    }
}
