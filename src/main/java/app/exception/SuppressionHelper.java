/*
 * Attaches one throwable to another as suppressed, calling Throwable.addSuppressed through
 * reflection and doing nothing when no such method is found. The reflective lookup runs once, in
 * the static initializer of a nested holder, on first use. Anything thrown by the reflective call
 * is rethrown unchecked. It also hands out a ThreadLocalRandomSource as its int source.
 */
package app.exception;

import Q2.h_2;

import a3.Intrinsics;

import app.random.DefaultIntSource2;
import app.random.ThreadLocalRandomSource;

import java.lang.reflect.Method;

public class SuppressionHelper {

    public void suppress(Throwable cause, Throwable exception) {
        Intrinsics.e(cause, "cause");
        Intrinsics.e(exception, "exception");
        try {
            // The first read of this field triggers the holder's static lookup, and null means no
            // matching method was found.
            Method addSuppressedMethod = SuppressionHelper.ThrowableMethods.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable th) {
            // sneakyThrow rethrows th unchanged, checked exceptions included, and its return type
            // only lets the call be written after throw.
            throw sneakyThrow(th);
        }
    }

    public DefaultIntSource2 newStrategy() {
        return new ThreadLocalRandomSource();
    }

    private static final class ThrowableMethods {
        public static final SuppressionHelper.ThrowableMethods INSTANCE = new SuppressionHelper.ThrowableMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method m;
            Method method;
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.d(methods, "throwableMethods");
            int length = methods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    m = null;
                    break;
                }
                m = methods[i];
                if (Intrinsics.a(m.getName(), "addSuppressed")) {
                    Class[] parameterTypes = m.getParameterTypes();
                    Intrinsics.d(parameterTypes, "it.parameterTypes");
                    // Matches the first public addSuppressed whose parameter types give
                    // Throwable.class through h_2.s, and skips overloads that do not.
                    if (Intrinsics.a(h_2.s(parameterTypes), Throwable.class)) {
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = m;
            int i2 = 0;
            while (true) {
                if (i2 >= length) {
                    method = null;
                    break;
                }
                method = methods[i2];
                // getSuppressed is matched by name alone, taking the first method with that name.
                if (Intrinsics.a(method.getName(), "getSuppressed")) {
                    break;
                }
                i2++;
            }
            getSuppressedMethod = method;
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so the compiler demands no throws
     * clause for a checked throwable.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
