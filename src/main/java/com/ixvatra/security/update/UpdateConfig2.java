package com.ixvatra.security.update;

/**
 * The update settings of the engine: the update server and the version of the data in use.
 */
public class UpdateConfig2 {
    private static final String SERVER_URL = "http://up.update.example/alterel/";
    private static final UpdateConfig2 sInstance = new UpdateConfig2();

    private UpdateConfig2() {
    }

    public static UpdateConfig2 getInstance() {
        return sInstance;
    }

    public String getServerUrl() {
        return SERVER_URL;
    }

    public String getCurrentVersion() {
        return DataVersionProvider.getInstance().getDataVersion();
    }
}
