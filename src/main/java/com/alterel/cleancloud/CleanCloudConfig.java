package com.alterel.cleancloud;

/**
 * Holds the app's glue for the cloud part of the clean engine.
 */
public class CleanCloudConfig {
    private static volatile CleanCloudGlueBase sGlue;

    private CleanCloudConfig() {
    }

    public static void setGlue(CleanCloudGlueBase glue) {
        sGlue = glue;
    }

    public static CleanCloudGlueBase getGlue() {
        return sGlue;
    }
}
