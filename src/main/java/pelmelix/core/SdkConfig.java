/*
 * Holds SDK settings as public fields, with one shared static instance, and turns the host list
 * into a dispatcher in setup. setup has to run after hosts, timeout and any preset dispatcher are
 * assigned. When no dispatcher is preset, setup builds a HostList; for more than one host it also
 * submits a HostPrefetchTask to a shared executor with the normalized timeout. The Android context
 * lives in ContextHolder, where init sets it and getContext reads it while holding a lock on that
 * class.
 */
package pelmelix.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SdkConfig
{
    /**
     * Fallback that getCallback returns when no callback is set; its check always answers false.
     */
    public static final Checker defaultCallback = new Checker() {
        @Override
        public boolean check() {
            return false;
        }
    };

    public static SdkConfig instance;

    public Checker callback;
    public Dispatcher dispatcher;
    public Logger logger;
    public Storage store;

    public int state = 0;

    public String channel = "";
    public String appKey = "";
    public String appSecret = "";
    public String appId = "";
    public String appVersion = "";

    public String region = "";
    public String[] hosts = null;
    public int timeout = 10000;
    public int retryCount = 0;
    public Map params = new HashMap();

    public Set pendingHosts;

    public boolean debug = true;
    public boolean enabled = true;
    public boolean useCache = false;
    public boolean autoStart = true;
    public boolean autoRetry = true;
    public boolean secure = false;
    public boolean initialized = false;
    public boolean running = false;
    public boolean paused = false;
    public boolean closed = false;

    public long connectTimeout = 5000L;
    public long cacheExpiry = 60000L;

    public int maxRetries = 3;

    /**
     * Drops null and empty hosts. If none remain, a single empty-string host is used. A preset
     * dispatcher is kept. initialized is set whether or not a dispatcher was preset.
     */
    public final void setup()
    {
        // E.g. {null, "a", ""} becomes {"a"}, while {} and {null, ""} both end up as null here.
        if(hosts != null && hosts.length == 0){
            hosts = null;
        }else if(hosts != null){
            List filteredHosts = new ArrayList();
            String[] arr = hosts;
            for (String str : arr) {
                if (str != null && !str.isEmpty()) {
                    filteredHosts.add(str);
                }
            }
            hosts = !filteredHosts.isEmpty() ? (String[])filteredHosts.toArray(new String[0]) : null;
        }

        if(hosts == null){
            hosts = (new String[] {
                ""
            });
        }

        // With a preset dispatcher, timeout is not normalized and no prefetch is started.
        if(dispatcher != null){
            initialized = true;
            return;
        }

        // Timeouts below one second fall back to the default
        if(timeout < 1000){
            timeout = 10000;
        }
        // E.g. a timeout of 500 becomes 10000 before it reaches the prefetch task.
        int to = timeout;

        final HostList dispatch = new HostList(hosts);

        // A single host needs no prefetch; the task runs asynchronously, so setup can return
        // before it finishes.
        if (hosts.length > 1) {
            ExecutorHolder.executor.submit(new HostPrefetchTask(dispatch, to));
        }

        dispatcher = dispatch;
        initialized = true;
    }

    public final void init(Context ctx){
        ContextHolder.setContext(ctx);
    }

    public final Context getContext(){
        synchronized(ContextHolder.class){
            return ContextHolder.context;
        }
    }

    public Checker getCallback(){
        // Callers never get null: the shared default stands in for an unset callback.
        if(this.callback == null){
            return defaultCallback;
        }
        return this.callback;
    }
}
