/*
 * Holds SDK-wide settings as public mutable fields, with a static instance slot and a start() step
 * that normalizes them before use. start() cleans the hosts array and falls back to a single empty
 * host. When no resolver was supplied, it also builds a HostList over the hosts, then marks the
 * config started. Context access goes through AppContext, and getCallback substitutes a disabled
 * default when none is set.
 */
package pelmelix.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseConfig {
    /**
     * Fallback returned by getCallback when callback is null; its isEnabled always returns false.
     */
    public static final Callback defaultCallback = new Callback() {
        @Override
        public boolean isEnabled() {
            return false;
        }
    };
    public static BaseConfig instance;
    public int retryCount = 0;
    public String appKey = "";
    public boolean enabled = true;
    public String[] hosts = null;
    /**
     * start() resets values below 1000 to 10000, but only when it builds the resolver itself.
     */
    public int timeoutMs = 10000;
    public String deviceId = "";
    public String region = "";
    public String channel = "";
    public int errorCode = 0;
    public String versionName = "";
    public Map extras = new HashMap();
    public String token = "";
    public boolean useCache = true;
    public boolean debug = false;
    public boolean allowRetry = true;
    public boolean autoStart = true;
    public boolean strictMode = false;
    public long connectTimeoutMs = 5000;
    public long readTimeoutMs = 60000;
    public int maxRetries = 3;
    public boolean started = false;
    public boolean closed = false;
    public boolean paused = false;
    public boolean sampling = false;
    public HostResolver hostResolver;
    public TaskRunner2 scheduler;
    public Callback callback;
    public Reporter reporter;
    public Set pendingTasks;

    public final void start() {
        // Drops null and empty entries and turns an empty result into null. Example: {"a", "",
        // null} becomes {"a"}, while {"", null} becomes null and then {""} below.
        if (this.hosts != null && this.hosts.length == 0) {
            this.hosts = null;
        }
        if (this.hosts != null) {
            ArrayList list = new ArrayList();
            for (String host : this.hosts) {
                if (host != null && !host.isEmpty()) {
                    list.add(host);
                }
            }
            if (!list.isEmpty()) {
                this.hosts = (String[]) list.toArray(new String[0]);
            } else {
                this.hosts = null;
            }
        }
        if (this.hosts == null) {
            this.hosts = new String[]{""};
        }
        // A preset resolver skips the timeout check, HostList creation and probing; calling
        // start() again keeps the existing resolver but still re-filters hosts.
        if (this.hostResolver == null) {
            if (this.timeoutMs < 1000) {
                this.timeoutMs = 10000;
            }
            String[] hostArray = this.hosts;
            int timeout = this.timeoutMs;
            HostList hostList = new HostList(hostArray);
            // with several hosts, probe them in the background
            if (hostArray.length > 1) {
                SdkExecutor.pool.submit(new HostProbeTask(hostList, timeout));
            }
            this.hostResolver = hostList;
        }
        // Set only after hosts and resolver are ready.
        this.started = true;
    }

    public final void attachContext(Context context) {
        AppContext.init(context);
    }

    public final Context getContext() {
        Context ctx;
        // Reads AppContext.context while holding the AppContext class lock.
        synchronized (AppContext.class) {
            ctx = AppContext.context;
        }
        return ctx;
    }

    public Callback getCallback() {
        return this.callback == null ? defaultCallback : this.callback;
    }
}
