package com.ixvatra.security.util;

/**
 * Loads the engine's native libraries. The libraries are not part of this build; their callers
 * run on the Java code without them.
 */
public class NotificationDispatcher {
    private static final NotificationDispatcher sInstance = new NotificationDispatcher();

    private NotificationDispatcher() {
    }

    public static NotificationDispatcher getInstance() {
        return sInstance;
    }

    public void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError ignored) {
        }
    }
}
