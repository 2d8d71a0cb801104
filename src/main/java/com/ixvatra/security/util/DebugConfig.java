package com.ixvatra.security.util;

/**
 * Debug output of the update code: off; when on, the log goes to auto_up_&lt;fileTag&gt;.txt.
 */
public class DebugConfig {
    public static boolean enabled = false;
    public static String fileTag = "sdk";

    private DebugConfig() {
    }
}
