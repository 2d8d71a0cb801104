package app.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text helpers of the log sinks: empty checks, stack traces and level names.
 */
final class NotificationDispatcher
{
    private NotificationDispatcher()
    {
    }

    static boolean isEmpty(String text)
    {
        return text == null || text.length() == 0;
    }

    static String getStackTraceString(Throwable throwable)
    {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The android.util.Log priority as one letter: V, D, I, W, E, A; "?" for any other value.
     */
    static String getLevelName(int level)
    {
        switch (level)
        {
            case 2: return "V";
            case 3: return "D";
            case 4: return "I";
            case 5: return "W";
            case 6: return "E";
            case 7: return "A";
            default: return "?";
        }
    }
}
