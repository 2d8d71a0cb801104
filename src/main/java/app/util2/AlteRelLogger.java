/*
 * Sends clean-flow trace messages to Logcat and, once init has created a CachedLog writer, also
 * copies debug and info messages into that cache. The static cacheLogger is the shared state: it
 * stays null until init runs, so before that point messages reach Logcat only. formatCleanRecord
 * builds a text record of one cleaning pass and shortens long file names through maskPath.
 */
package app.util2;

import android.content.Context;
import android.util.Log;

import app.logging.CachedLog;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 清理逻辑轨迹日志。
 *
 * <p>日志输出到 Logcat；调用 {@link #init(Context)} 初始化缓存层后，
 * 还会同时写入缓存日志。
 */
public abstract class AlteRelLogger {

    /** 缓存日志输出实现，未初始化时为 null。 */
    private static CachedLog.Writer cacheLogger;

    /** 动态开关：使用 adb setprop 即可开启，无需重新编译。 */
    public static final boolean DEBUG_ENABLED =
            Log.isLoggable("AlteRelLog", Log.VERBOSE);

    /** 格式化固定使用 Locale.US。 */
    private static final Locale US_LOCALE = Locale.US;

    private static String format(String format, Object... args) {
        // With no arguments the message is returned untouched, so a stray % in it is never parsed
        // as a format specifier.
        return (args != null && args.length > 0)
                ? String.format(US_LOCALE, format, args)
                : format;
    }

    /** 文件名（不含扩展名）长度不少于 15 时，用 "***" 替换文件名的前 15 个字符。 */
    private static String maskPath(String path) {
        if (path == null) {
            return "";
        }
        int fileStart = 0;
        int lastSlash = path.lastIndexOf('/');
        if (lastSlash != -1) {
            fileStart = lastSlash + 1;
        }
        int searchStart = fileStart;
        int fileEnd = path.length();
        int dotIndex = -1;
        for (int i = fileEnd - 1; i >= searchStart; i--) {
            if (path.charAt(i) == '.') {
                dotIndex = i;
                break;
            }
        }
        // A dot at fileStart, as in ".nomedia", is not treated as an extension, so the whole name
        // counts toward the length.
        int nameEnd = (dotIndex > fileStart) ? dotIndex : fileEnd;
        int nameLen = nameEnd - fileStart;
        int MASK_THRESHOLD = 15;
        if (nameLen < MASK_THRESHOLD) return path;
        StringBuilder sb = new StringBuilder(path.length() - 12);
        sb.append(path, 0, fileStart);
        sb.append("***");
        sb.append(path, fileStart + MASK_THRESHOLD, nameEnd);
        if (dotIndex > fileStart) {
            sb.append(path, dotIndex, path.length());
        }
        return sb.toString();
    }

    public static String formatCleanRecord(BaseAppUselessModel model) {
        if (model == null) return "";

        SimpleDateFormat timeFormatter =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        String timestamp = timeFormatter.format(new Date());

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("[时间：%s] [清理类型：%d]\n", timestamp, model.getScanType()));
        sb.append("清理文件：\n");

        List<String> fileList = model.getFileList();
        // A null or empty list still produces a single "  - 无" line, so the record always has at
        // least three lines.
        if (fileList == null || fileList.isEmpty()) {
            sb.append("  - 无\n");
        } else {
            for (String file : fileList) {
                sb.append("  - ").append(maskPath(file)).append("\n");
            }
        }

        return sb.toString();
    }

    public static void init(Context context) {
        // This message is logged before cacheLogger is assigned, so on the first call it reaches
        // Logcat only; each later call replaces the writer.
        info("AlteRelLog", "Logger init");
        if (isInitEnabled()) {
            cacheLogger = CachedLog.create(context);
        }
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
        if (isCacheReady() && isCacheAllowed(tag)) {
            try {
                cacheLogger.debug(tag, message);
            } catch (Exception e) {
                // Cache failures go through logError, which writes to Logcat alone and never to
                // the cache, so a failing writer cannot recurse.
                logError("AlteRelLog", "dCached", e);
            }
        }
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
        if (isCacheReady() && isCacheAllowed(tag)) {
            try {
                cacheLogger.info(tag, message);
            } catch (Exception e) {
                logError("AlteRelLog", "iCached", e);
            }
        }
    }

    public static void logError(String tag, String message, Throwable throwable) {
        // The tag is always "AlteRelLog"; the caller's tag is moved into the message.
        Log.e("AlteRelLog", format("%s %s", tag, message), throwable);
    }

    private static boolean isInitEnabled() {
        return true;
    }

    private static boolean isCacheReady() {
        return cacheLogger != null;
    }

    /** 缓存日志是否允许：AlteRelLogV2 类 Tag 仅在显式开启 VERBOSE 日志后才写入缓存。 */
    private static boolean isCacheAllowed(String tag) {
        // Tags containing this string are cached only while it is loggable at VERBOSE, which is
        // checked on every call; all other tags are allowed.
        if (tag.contains("CleanMasterLogV2")) {
            return Log.isLoggable("CleanMasterLogV2", Log.VERBOSE);
        }
        return true;
    }

}
