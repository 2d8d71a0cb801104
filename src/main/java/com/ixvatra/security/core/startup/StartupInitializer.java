package com.ixvatra.security.core.startup;

import com.alterel.env.EnvironmentInitializer;
import com.ixvatra.security.MoSecurityApplication;

/**
 * Start-up work of the engine application: the engine environment gets the app's context.
 */
public class StartupInitializer {
    private StartupInitializer() {
    }

    public static void init() {
        EnvironmentInitializer.getInstance().init(MoSecurityApplication.getInstance().getApplicationContext());
    }
}
