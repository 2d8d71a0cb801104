package com.galrator.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The junk found by one scan, one entity per rule id.
 */
public class JunkHolder {
    private final Map<Integer, JunkEntity> mJunks = new LinkedHashMap<>();

    public synchronized JunkEntity getJunkByRuleId(int ruleId) {
        return mJunks.get(ruleId);
    }

    public synchronized void putJunk(int ruleId, JunkEntity entity) {
        mJunks.put(ruleId, entity);
    }

    public synchronized List<JunkEntity> getAllEntity() {
        return new ArrayList<>(mJunks.values());
    }
}
