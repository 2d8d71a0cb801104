/*
 * Guards entry points by checking the calling thread's stack for any class from an allowed list.
 */
package pelmelix.core;

import pelmelix.common.exception.UnauthorizedCallerException;

public abstract class CallerVerifier {
    // Throws unless one of the given classes appears on the current call stack.
    public static void verifyCaller(Class... allowedCallers) {
        boolean found;
        // Frames are matched by exact fully qualified class name, and the search stops at the
        // first matching frame.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // An empty stack trace returns without any check; otherwise an empty allowedCallers list
        // always throws.
        if (stackTrace.length == 0) {
            return;
        }
        int length = stackTrace.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                found = false;
                break;
            }
            StackTraceElement stackTraceElement = stackTrace[i];
            found = false;
            for (Class cls : allowedCallers) {
                if (stackTraceElement.getClassName().equals(cls.getName())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
            i++;
        }
        if (!found) {
            throw new UnauthorizedCallerException();
        }
    }
}
