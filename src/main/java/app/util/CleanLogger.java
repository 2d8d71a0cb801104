/*
 * Writes diagnostic messages to the Android log, and once init has created a file writer, also
 * copies debug and info messages to a log file. It also builds a text summary of one cleaning
 * item, with long file names partly masked. The writer sits in one static field that debugCached
 * and infoCached share. Before init runs, that field is null and those methods write only to the
 * Android log. Failures while writing to the file are caught and reported through logError, which
 * writes only to the Android log.
 */
package app.util;

import logfile.LogWriterFactory;
import logfile.LogWriterFactory.LogWriter;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * CleanLogger — 清理功能诊断日志组件
 * <p>
 * 输出到 Android Log；通过 init() 获取 LogWriter 后，debugCached() / infoCached() 同时写入日志文件
 */
public abstract class CleanLogger {
    /**
     * Evaluated once when the class is loaded, so later changes to the tag's log level are not
     * seen through this constant.
     */
    public static final boolean LOGGABLE = Log.isLoggable("AlteRelLog", Log.VERBOSE);
    private static final Locale LOCALE_US = Locale.US;
    /**
     * Null until init runs; isWriterReady checks it before every file write.
     */
    private static LogWriter logWriter;
    
    public static void init(Context context) {
        // Logged before the writer is assigned, so this message reaches only the Android log.
        infoCached("AlteRelLog", "Logger init");
        if (alwaysEnabled()) {
            // alwaysEnabled returns true, so each call to init replaces the writer with a new one
            // from the factory.
            logWriter = LogWriterFactory.create(context);
        }
    }

    /**
     * 判断 tag 是否允许记录到文件
     * - 含 "AlteRelLogV2" 的 tag: 仅当该标签可记录时允许
     * - 其他 tag: 允许
     *
     * @param tag 日志标签
     * @return 允许记录返回 true
     */
    private static boolean shouldLog(String tag) {
        // File writing is filtered by tag: any tag containing the substring "CleanMasterLogV2" is
        // written only while that tag is loggable at VERBOSE, and all other tags pass.
        if (tag.contains("CleanMasterLogV2")) {
            return Log.isLoggable("CleanMasterLogV2", Log.VERBOSE);
        }
        return true;
    }


    private static String formatMessage(String tag, Object... args) {
        // With no arguments the text is returned unchanged, so a literal percent sign is not
        // parsed. With arguments it is formatted in the US locale, e.g. ("%s %s", "a", "b") gives
        // "a b".
        if (args != null && args.length > 0) {
            tag = String.format(LOCALE_US, tag, args);
        }
        return tag;
    }

    /**
     * 文件日志始终启用
     *
     * @return 始终返回 true
     */
    private static boolean alwaysEnabled() {
        return true;
    }

    public static void debugCached(String tag, String msg) {
        Log.d(tag, msg);
        // The Android log line is written first in every case; the file copy needs both a writer
        // and a passing tag filter.
        if (isWriterReady() && shouldLog(tag)) {
            try {
                logWriter.writeDebug(tag, msg);
            } catch (Exception e) {
                // Writer errors are logged and swallowed, so a failing file write never reaches
                // the caller.
                logError("AlteRelLog", "dCached", e);
            }
        }
    }

    private static boolean isWriterReady() {
        return logWriter != null;
    }

    /**
     * 错误日志 — 仅记录到 Android Log
     */
    public static void logError(String phase, String eventName, Throwable tr) {
        // The message is phase and eventName joined by a space, always under the "AlteRelLog" tag,
        // e.g. ("AlteRelLog", "dCached") gives "AlteRelLog dCached".
        Log.e("AlteRelLog", formatMessage("%s %s", phase, eventName), tr);
    }

    public static void infoCached(String tag, String msg) {
        Log.i(tag, msg);
        if (isWriterReady() && shouldLog(tag)) {
            try {
                logWriter.writeInfo(tag, msg);
            } catch (Exception e) {
                logError("AlteRelLog", "iCached", e);
            }
        }
    }

    /**
     * 生成清理日志：时间、清理类型及脱敏后的文件列表
     */
    public static String buildCleanLog(BaseAppUselessModel item) {
        // A null item yields an empty string rather than a header with no files.
        if (item == null) return "";
        // 时间戳
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        // 清理日志
        StringBuilder log = new StringBuilder();
        int cleanType = item.getScanType();
        List<String> cleanFiles = item.getFileList();
        log.append(String.format("[时间：%s] [清理类型：%d]\n", timestamp, cleanType));
        log.append("清理文件：\n");
        // A null list and an empty list both produce the single line "  - 无".
        if (cleanFiles == null || cleanFiles.isEmpty()) {
            log.append("  - 无\n");
        } else {
            for (String file : cleanFiles) {
                log.append("  - ").append(maskFilePath(file)).append("\n");
            }
        }
        return log.toString();
    }

    /**
     * 路径脱敏：文件名主体（不含扩展名）不少于 15 个字符时，
     * 将其前 15 个字符替换为 ***，保留目录、主体其余部分和扩展名
     */
    private static String maskFilePath(String filePath) {
        if (filePath == null) return "";

        // 找到最后一个分隔符，确定文件（夹）名的范围
        int lastSlashIndex = filePath.lastIndexOf('/');
        // Only '/' is treated as a separator; with none, the whole string is the name.
        int itemStartIndex = (lastSlashIndex == -1) ? 0 : lastSlashIndex + 1;

        // 在文件（夹）名范围内找到最后一个点的位置（忽略路径中的点）
        int lastDotIndex = -1;
        // The scan stops at the start of the name, so dots in directory names are ignored.
        for (int i = filePath.length() - 1; i >= itemStartIndex; i--) {
            if (filePath.charAt(i) == '.') {
                lastDotIndex = i;
                break;
            }
        }

        // 确定主体的结束位置
        // 逻辑：如果找到的点在文件名范围内（即 dotIndex > itemStartIndex），说明有扩展名，主体截止到点之前
        // 如果 dotIndex <= itemStartIndex（说明没点，或者点在路径中间），说明整个文件名都是主体
        int bodyEndIndex = filePath.length();
        // A dot at the very start of the name, as in ".nomedia", is not taken as an extension, so
        // the whole name is the body.
        if (lastDotIndex > itemStartIndex) {
            bodyEndIndex = lastDotIndex;
        }

        // 长度检查：主体不足 15 个字符不脱敏
        if (bodyEndIndex - itemStartIndex < 15) {
            return filePath;
        }

        StringBuilder masked = new StringBuilder(filePath.length() - 3 * 4);
        
        // 拼接目录部分
        masked.append(filePath, 0, itemStartIndex);
        
        // 拼接中间星号
        masked.append("***");
        
        // 拼接主体第 15 个字符之后的部分
        masked.append(filePath, itemStartIndex + 15, bodyEndIndex);

        // 后缀
        if (lastDotIndex > itemStartIndex) {
            masked.append(filePath, lastDotIndex, filePath.length());
        }

        return masked.toString();
    }
}
