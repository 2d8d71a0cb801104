package com.alterel.util;

/**
 * Paths and names as the engine compares them: trimmed, without a trailing '/'.
 */
public class PathUtils {
    private PathUtils() {
    }

    public static String normalize(String path) {
        if (path == null) {
            return null;
        }
        String result = path.trim();
        while (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
