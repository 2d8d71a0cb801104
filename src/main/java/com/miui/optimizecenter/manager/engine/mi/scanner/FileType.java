package com.miui.optimizecenter.manager.engine.mi.scanner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The kind of a file, told by its extension (case does not matter).
 */
public class FileType {
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "3g2", "mkv", "avi", "mov", "wmv", "flv", "rm", "rmvb", "webm", "mpg", "mpeg", "m4v", "ts"));
    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> AUDIO = new HashSet<>(Arrays.asList(
            "mp3", "aac", "amr", "flac", "m4a", "ogg", "wav", "wma", "ape", "mid", "midi"));

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isVideo(String path) {
        return VIDEO.contains(extension(path));
    }

    public static boolean isImage(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isAudio(String path) {
        return AUDIO.contains(extension(path));
    }
}
