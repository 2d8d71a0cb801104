/*
 * Single shared binder object that passes each incoming DataEntity to the first registered handler
 * whose match test accepts the entity's what code. The handler list is static, so registrations
 * made before or after getInstance affect the same dispatch.
 */
package pelmelix.common;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.ConcurrentLinkedQueue;

import tmsdkobf.fp;

public final class SDKClient extends fp.a_2 {
    private static ConcurrentLinkedQueue<MessageHandler> handlers = new ConcurrentLinkedQueue();
    /**
     * Volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile SDKClient instance = null;

    private SDKClient() {
    }

    public static boolean addMessageHandler(MessageHandler messageHandler) {
        // Duplicates are kept; removeMessageHandler drops only one occurrence.
        return handlers.add(messageHandler);
    }

    public static SDKClient getInstance() {
        if (instance == null) {
            synchronized (SDKClient.class) {
                if (instance == null) {
                    instance = new SDKClient();
                }
            }
        }
        return instance;
    }

    public static boolean removeMessageHandler(MessageHandler messageHandler) {
        return handlers.remove(messageHandler);
    }

    public IBinder asBinder() {
        return this;
    }

    public DataEntity sendMessage(DataEntity dataEntity) throws RemoteException {
        int what = dataEntity.what();
        // Iterates in registration order without throwing if handlers change concurrently; the
        // earliest match wins.
        for (MessageHandler messageHandler : handlers) {
            if (messageHandler.isMatch(what)) {
                return messageHandler.onProcessing(dataEntity);
            }
        }
        // Returns null when no handler matches.
        return null;
    }
}
