/*
 * Routes log calls through a swappable LogSink chosen by setDebug, after turning the message
 * object into a string. Separate net-log lines go straight to logcat, but only when net logging is
 * enabled. When the static tag is set, it replaces the per-module tag, and the module tag moves to
 * the end of the line. All of this state lives in statics, so every setter affects every caller.
 */
package pelmelix.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import pelmelix.common.PELMELIXContext;

public abstract class Logger2 {
  private static boolean netLogEnabled = false;
  private static boolean debugMode = false;

  private static LogSink sink = new LogcatSink();

  /**
   * Global tag override; when empty, each net-log line is tagged PELMELIX_ plus the module tag.
   */
  public static String tag = "";

  public static void error(String tag, Object message) {
    sink.error(tag, message(message));
  }

  public static void debug(String tag, Object message) {
    sink.debug(tag, message(message));
  }

  public static void debugWithThrowable(String tag, String tmsg, Throwable error) {
    sink.debug(tag, message(tmsg), error);
  }

  public static boolean isDebug() {
    return debugMode;
  }

  public static void verbose(String tag, Object message) {
    sink.verbose(tag, message(message));
  }

  public static void infoWithThrowable(String tag, String tmsg, Throwable error) {
    sink.info(tag, message(tmsg), error);
  }

  public static void info(String tag, Object message) {
    sink.info(tag, message(message));
  }

  public static void warn(String tag, Object message) {
    sink.warn(tag, message(message));
  }

  public static void netLogWithAddress(String moduleTag, String message) {
    // Example: with tag empty and moduleTag "net", the line is tagged PELMELIX_net and its text
    // starts with [net][ followed by the env-map address plus -xxx.
    if (netLogEnabled) {
      String netAddress = PELMELIXContext.getStrFromEnvMap("tcp_server_address") + "-xxx";

      if (!TextUtils.isEmpty(tag)) {
        Log.println(Log.INFO, tag, "[net][" + netAddress + "]" + message + "[PELMELIX_" + moduleTag + "]");
      } else {
        Log.println(Log.INFO, "PELMELIX_" + moduleTag, "[net][" + netAddress + "]" + message);
      }
    }
  }

  public static void netLogNoAddress(String moduleTag, String message) {
    if (netLogEnabled) {
      ScanSwitches.getNotifier();

      if (!TextUtils.isEmpty(tag)) {
        Log.println(Log.INFO, tag, "[net][]" + message + "[PELMELIX_" + moduleTag + "]");
      } else {
        Log.println(Log.INFO, "PELMELIX_" + moduleTag, "[net][]" + message);
      }
    }
  }

  public static void logRaw(String moduleTag, String message) {
    if (netLogEnabled) {

      if (!TextUtils.isEmpty(tag)) {
        Log.println(Log.INFO, tag, message + "[PELMELIX_" + moduleTag + "]");
      } else {
        Log.println(Log.INFO, "PELMELIX_" + moduleTag, message);
      }
    }
  }

  public static void setNetLogEnabled(boolean enabled) {
    netLogEnabled = enabled;
  }

  public static void setTag(String tag) {
    Logger2.tag = tag;
  }

  /**
   * Replaces the sink on each call, so later messages go to DebugLogSink when true and to
   * LogcatSink when false.
   */
  public static void setDebug(boolean debug) {
    debugMode = debug;
    if (debug) {
      sink = new DebugLogSink();
    } else {
      sink = new LogcatSink();
    }
  }

  /** 将Throwable应该展开成具体的堆栈，而不是答应出类名 */
  private static String message(Object message) {
    // If conversion throws, for instance inside a toString, it is tried once more outside the try,
    // so a second failure reaches the caller.
    try {
      return messageUnsafe(message);
    } catch (Throwable tt) {
    }
    return messageUnsafe(message);
  }

  /**
   * Null stays null, a String passes through, a Throwable becomes its full stack trace, and
   * anything else uses toString.
   */
  private static String messageUnsafe(Object message) {
    /* mayby null */
    if (message == null) {
      return null;
    } else if (message instanceof String) {
      /* java.lang.String */
      return (String) message;
    } else if (message instanceof Throwable) {
      /* java.lang.Throwable */
      return stackTraceOf((Throwable) message);
    } else {
      /* other */
      return message.toString();
    }
  }

  /**
   * Prints the trace into a StringWriter through a PrintWriter and returns the text; a null error
   * gives a fixed placeholder string.
   */
  public static String stackTraceOf(Throwable error) {
    if (error == null) {
      return "(Null stack trace)";
    }
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    error.printStackTrace(printWriter);
    printWriter.flush();
    final String stackTrace = stringWriter.toString();
    printWriter.close();
    return stackTrace;
  }
}
