/*
 * Lazily created singleton that keeps one ViewHelper per Context, keyed by the context's hashCode
 * in a static ConcurrentHashMap. getHelper creates the helper on first request, and release drops
 * that context's entry.
 */
package app.view.state;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 单例，同一Context对应唯一ViewHelper
 *
 * @see ViewHelper
 */
public class HelperRegistry {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile HelperRegistry instance;
    private static ConcurrentHashMap helpers = new ConcurrentHashMap();

    public static HelperRegistry getInstance() {
        if (instance == null) {
            synchronized (HelperRegistry.class) {
                if (instance == null) {
                    instance = new HelperRegistry();
                }
            }
        }
        return instance;
    }

    public ViewHelper getHelper(Context context, ViewHelper.Listener listenr) {
        if (context != null) {
            ViewHelper helper = (ViewHelper) helpers.get(context.hashCode());
            if (helper == null) {
                helper = new ViewHelper();
                helpers.put(context.hashCode(), helper);
            }
            // The listener is replaced on every call, so the shared helper holds the last caller's
            // listener.
            helper.setListener(listenr);
            return helper;
        }
        return null;
    }

    public void release(Context context) {
        helpers.remove(context.hashCode());
    }
}
