/*
 * Wraps one shared connection: init builds it once per process from SharkSettings and a listener,
 * and each instance method then forwards to it through getConnection. Until init has run,
 * getConnection returns null, so every instance method except close throws NullPointerException.
 * init and getConnection both lock the class, so the connection built on one thread is seen whole
 * by callers on others. The singleton holds no state of its own.
 */
package pelmelix.core;

import android.content.Context;

import com.qq.taf.jce.JceStruct;

import java.lang.ref.WeakReference;

import pelmelix.common.PELMELIXContext;

public class SharkServiceManager {
    private static SharkChannel connection;
    private static boolean initialized;

    /**
     * This holder class is loaded on the first getInstance call, which creates the singleton
     * lazily and thread-safely without a lock.
     */
    private static abstract class InstanceHolder {
        public static SharkServiceManager INSTANCE = new SharkServiceManager();
    }

    private SharkServiceManager() {
    }

    public void close() {
        try {
            getConnection().closeConnection();
        } catch (Throwable e) {
            TMSLog.logInfo("shark_PubSharkService", (Object) ("closeConnection, e:" + e.getMessage()));
        }
    }

    /**
     * Later calls return at once, so only the listener passed on the first call is kept by the
     * connection.
     */
    public static synchronized void init(ConnectionListener connectionListener) {
        if (!initialized) {
            String guid;
            Context context = SharkConnector.getAppContext();
            boolean appInstance = isMainProcess(context);
            SharkPolicy policy = new SharkPolicy();
            int alarmMode = 1;
            // Alarm mode starts at 1 and drops to 0 on one ROM; it is only passed to the builder.
            if (RomUtil.isSamsung()) {
                alarmMode = 0;
                TMSLog.logInfo("shark_PubSharkService", (Object) "init isSamsungChannel");
            }
            int keepaliveSec = 180;
            TMSLog.logInfo("shark_PubSharkService", (Object) ("alarm:" + alarmMode + "keepSec:" + keepaliveSec));
            guid = GuidManager.getInstance().getGuid();
            SharkConnector harkChannel = ConnectorBuilder
                    .create(context)
                    .setServers(SharkSettings.getServers())
                    .setKeyPair(SharkSettings.getPublicKey())
                    .setKeyPair(SharkSettings.getPrivateKey())
                    .setAppInfo(SharkSettings.getAppInfo())
                    .setCallback(connectionListener)
                    .setPolicy(policy)
                    .setMainProcess(appInstance)
                    .setPersistent(appInstance)
                    .setEncrypted(false)
                    .setEncoder(null)
                    .setDecoder(null)
                    .setLogEnabled(false)
                    .setCompressor(new DefaultCodec())
                    .setAlarmMode(alarmMode)
                    .setTrafficEnabled(false)
                    .setKeepAliveSec(keepaliveSec)
                    .setReconnect(false)
                    .setDebug(false)
                    .setGuid(guid)
                    .build();
            // These three settings are applied to the built connector after the builder chain has
            // run.
            harkChannel.setTrafficEnabled(false);
            harkChannel.setEncrypted(true);
            harkChannel.setLogEnabled(true);
            // Assigned under the class lock, which getConnection also takes, so other threads see
            // the fully built connector.
            connection = harkChannel;
            initialized = true;
        }
    }

    /**
     * Ignores its argument and returns the process flag kept in PELMELIXContext; init uses the
     * result for both the main-process and persistent settings.
     */
    private static boolean isMainProcess(Context ctx) {
        TMSLog.logInfo("shark_PubSharkService", (Object) ("isMainProcess：" + PELMELIXContext.mIsMainProcess));
        return PELMELIXContext.mIsMainProcess;
    }

    public void send(int type, JceStruct data, int flag, JceRequest callback) {
        getConnection().sendRequest(type, data, flag, callback);
    }

    /**
     * The connection supplies the returned weak reference, and its referent may already be cleared
     * by the time a caller reads it.
     */
    public WeakReference sendRequest(int type, JceStruct data, JceStruct callback, int flag, JceCallback localCallback) {
        return getConnection().sendAsync(type, data, callback, flag, localCallback);
    }

    public WeakReference sendRequestWithTimeout(int type, JceStruct data, JceStruct callback, int flag, JceCallback localCallback, long timeout) {
        return getConnection().sendAsyncWithTimeout(type, data, callback, flag, localCallback, timeout);
    }

    public WeakReference sendRaw(int type, byte[] data, int flag, RawCallback callback, long timeout) {
        return getConnection().sendBytes(type, data, flag, callback, timeout);
    }

    public void sendAsync(int type, long requestId, int flag, JceStruct callback) {
        getConnection().sendById(type, requestId, flag, callback);
    }

    public JceRequest receive(int requestId, int flag) {
        return getConnection().getRequest(requestId, flag);
    }

    public static SharkServiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static synchronized SharkChannel getConnection() {
        return connection;
    }

    /**
     * Returns the connection's session key, not a value from GuidManager, and logs it first.
     */
    public String getGuid() {
        String guid = getConnection().getSessionKey();
        TMSLog.logInfo("shark_PubSharkService", (Object) ("getGuid:[" + guid + "]"));
        return guid;
    }

    /**
     * Reconnects the existing connection; it creates nothing, so init must still have run.
     */
    public void start() {
        getConnection().reconnect();
    }

    /**
     * stop and pause both call pause on the connection, and neither closes it; only close does
     * that.
     */
    public void stop() {
        getConnection().pause();
    }

    public void pause() {
        getConnection().pause();
    }
}
