package com.alterel.app.init;

import com.alterel.env.EnvironmentInitializer;
import com.ixvatra.security.MoSecurityApplication;

/**
 * Sets the clean engine up when the clean service starts: its context comes from the engine
 * application the app created at start.
 */
public class AppInitializer {
    private AppInitializer() {
    }

    public static void init() {
        MoSecurityApplication app = MoSecurityApplication.getInstance();
        if (app != null) {
            EnvironmentInitializer.getInstance().init(app.getApplicationContext());
        }
    }
}
