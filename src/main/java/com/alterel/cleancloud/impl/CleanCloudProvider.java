package com.alterel.cleancloud.impl;

import com.alterel.cleancloud.CleanCloudQuery;

/**
 * Hands out the engine's folder query.
 */
public class CleanCloudProvider {
    private CleanCloudProvider() {
    }

    public static CleanCloudQuery getQuery() {
        return new CleanCloudQuery();
    }
}
