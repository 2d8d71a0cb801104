/*
 * Package-based update task for the junk_rules table with type 2. Because of that type, PkgTask
 * also adds the _cleaner_engine_common entry to the request.
 */
package com.galrator.v2.rule.task;

public class JunkUpdateTask extends PkgTask {

    private static final String PATH_RULE = "/gc/junk/v1.0";
    
    public JunkUpdateTask(UpdateDispatcher.InnerCallback callback) {
        super(callback);
    }

    @Override
    protected String getRuleTableName() {
        return "junk_rules";
    }

    @Override
    protected String getPath() {
        return PATH_RULE;
    }

    @Override
    protected int getType1() {
        return 2;
    }
}
