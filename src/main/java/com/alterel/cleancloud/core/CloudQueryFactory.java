package com.alterel.cleancloud.core;

import com.alterel.cleancloud.CloudQuery;

/**
 * Makes the engine's residual-folder query.
 */
public class CloudQueryFactory {
    private CloudQueryFactory() {
    }

    public static CloudQuery createQuery() {
        return new CloudQuery();
    }
}
