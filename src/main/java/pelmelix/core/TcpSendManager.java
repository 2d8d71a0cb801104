/*
 * Runs a long-lived TCP channel whose connect handshake is the 997 "fp" command, with 999
 * heartbeats on top. `sendOrQueue` and `sendAndEnqueue` accept packets: while connected they go
 * into the priority `sendQueue`, which `processSendQueue` drains one task per message. Otherwise
 * they park in `pendingQueue` and an `MSG_SEND_FP` is scheduled. `ConnectCallback` then either
 * moves the parked tasks into `sendQueue` via `onFpSuccess` or fails them via `failPendingQueue`.
 * The `state`, `retryCount` and `needsReconnect` fields are shared between network callbacks and
 * the dedicated send thread. All deferred work goes through `postMessage`, which first cancels any
 * pending message of the same kind.
 */
package pelmelix.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.qq.taf.jce.JceStruct;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;

public class TcpSendManager implements SendRunner.Listener, TcpController.ControllerListener, HeartbeatController.HeartbeatListener, HeartbeatController.StateListener, NetworkMonitor.NetworkListener {
    /**
     * These three connection states drive every queue-or-send decision; STATE_CONNECTING is
     * entered only by `sendAndEnqueueTo` while a 997 handshake is in flight.
     */
    private static final byte STATE_CLOSED = 0;
    private static final byte STATE_CONNECTED = 1;
    private static final byte STATE_CONNECTING = 2;

    private static final int MSG_PROCESS_QUEUE = 1;
    private static final int MSG_SEND_FP = 2;
    private static final int MSG_FP_SUCCESS = 4;
    private static final int MSG_HANDLE_ERROR = 5;
    private static final int MSG_CLOSE_CONNECTION = 6;
    private static final int MSG_RECONNECT_FP = 7;
    private static final int MSG_HEARTBEAT = 8;
    private static final int MSG_DELAY_CONNECTION = 10;

    /**
     * Caps automatic reconnect attempts at 5; it is reset to 0 only when data arrives or the
     * connection is closed deliberately.
     */
    private int retryCount = 0;
    /**
     * Time the last handshake started, used both for the minimum interval between handshakes and
     * by `canSendNow`.
     */
    private long lastConnectTime = 0L;
    /**
     * Set when the delayed extend message actually runs; `scheduleExtendConnection` uses it to
     * decide between sending immediately and debouncing.
     */
    private long lastHeartbeatTime = 0L;
    private byte state = STATE_CLOSED;
    /**
     * Becomes true when a handshake fails and false on success or a new `sendFp`; `canSendNow`
     * reports false while it is set.
     */
    private boolean heartbeatPending = false;
    /**
     * Forces the next control send to call `sendRunner.connect(true)` instead of reusing the
     * socket.
     */
    private boolean needsReconnect = false;
    /**
     * True from the moment an `MSG_SEND_FP` is posted until the handler picks it up, so a
     * broken-connection event does not stack a second retry.
     */
    private boolean connectDelayed = false;
    /**
     * Guards both `pendingQueue` and `sendQueue`, which are touched from the send thread and from
     * caller threads.
     */
    private final Object queueLock = new Object();
    private LinkedList pendingQueue = new LinkedList<>();
    // tasks with a higher-ranked priority are taken first
    private PriorityTaskQueue sendQueue = new PriorityTaskQueue(new Comparator<SendTask>() {
        // Orders by rank descending: if `first` ranks 5 and `second` ranks 2, the result is 2 - 5
        // = -3, so `first` is polled first. Every task built in this class has priority 0.
        public int comparePriority(SendTask first, SendTask second) {
            return PriorityUtils.rank(second.priority) - PriorityUtils.rank(first.priority);
        }

        @Override
        public int compare(SendTask first, SendTask second) {
            return comparePriority(first, second);
        }
    });
    private Context context = TmsEnv.context();
    private ReportSink config;
    private NetConfig callbackHolder;
    private TcpDataSender.ConnectionListener fpListener;
    private SendResultListener resultListener;
    private PacketManager connectionConfig;
    private SendRunner sendRunner;
    private HeartbeatController heartbeatController;
    private TcpController tcpController;
    private HandlerThread handlerThread;
    private Handler sendHandler;
    private Handler delayHandler;

    @Override
    public void requestClose() {
        // Zero delay with replace, so repeated close requests collapse into one `closeTcp` run.
        sendDelayed(MSG_CLOSE_CONNECTION, null, 0, 0L, true);
    }

    @Override
    public void requestStrategyConnect() {
        sendDelayed(MSG_SEND_FP, "strategy_connect", 0, 0L, true);
    }

    @Override
    public void onNetworkConnected() {
        sendFp("network_connected");
    }

    @Override
    public int getInterval() {
        return tcpController.getPolicy().interval;
    }

    @Override
    public void resetConnectionState() {
        tcpController.getHoldCount();
        needsReconnect = true;
        state = STATE_CLOSED;
        sendHandler.removeMessages(MSG_RECONNECT_FP);
    }

    public void delayHeartbeat() {
        tcpController.postpone(1000L);
    }

    @Override
    public void onHeartBeatTick() {
        // Heartbeats are sent only over an established link; ticks in any other state are dropped.
        if (state == STATE_CONNECTED) {
            sendDelayed(MSG_HEARTBEAT, "onHeartBeat", 0, 0L, true);
        }
    }

    @Override
    public void requestEnsureConnect() {
        // The 500 ms delay with replace debounces bursts of ensure requests into a single
        // handshake attempt.
        sendDelayed(MSG_SEND_FP, "ensure_connect", 0, 500L, true);
    }

    /**
     * Runs on the send thread and does nothing while already connected or connecting. Before
     * sending the 997 command it may first refresh the server list, then enforce the minimum
     * interval between handshakes, then wait for the network to settle.
     */
    private void handleSendFp(Message message) {
        int retryState = message.arg1;
        String tag = "" + message.obj;
        boolean skipIpListUpdate = message.arg2 == 1;
        byte currentState = state;
        if (currentState != STATE_CONNECTED && currentState != STATE_CONNECTING) {
            // arg2 == 1 marks a message re-posted after a list refresh, which stops the refresh
            // from looping.
            if (!skipIpListUpdate && callbackHolder.needsIpListUpdate()) {
                // refresh the server list first, then try again without refreshing
                callbackHolder.updateIpList(connectionConfig.config.settings.ipListConfig.getRequest(), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        onResult((Integer) result);
                    }

                    public void onResult(Integer result) {
                        // The retry keeps the original retry count and sets arg2 to 1, whatever
                        // result the refresh produced.
                        postMessage(MSG_SEND_FP, "pull_HIPList:" + tag, retryState, 1, 0L, true);
                    }
                }, 60000L);
                return;
            }
            long now = System.currentTimeMillis();
            // The full interval is waited again, not just the remainder: with `minFpInterval` 3000
            // and a last attempt 1000 ms ago, the next try is 3000 ms out. `Math.abs` also copes
            // with the clock moving backwards.
            if (Math.abs(now - lastConnectTime) < connectionConfig.config.settings.minFpInterval) {
                sendDelayed(MSG_SEND_FP, "delay_too_frequently:" + tag, retryState, connectionConfig.config.settings.minFpInterval, true);
                return;
            }
            NetworkMonitor monitor = NetworkMonitor.getInstance();
            long stableWait = 1 * 1000L;
            if (monitor.needsStableWait(stableWait)) {
                sendDelayed(MSG_SEND_FP, "delay_waitfor_stable:" + tag, retryState, stableWait, true);
                return;
            }
            sendAndEnqueueTo(tag, retryState, now);
        }
    }

    @Override
    public void onConnectionEvent(int event, Object info) {
        switch (event) {
            case 10:
            case 11:
            case 12:
                needsReconnect = true;
                state = STATE_CLOSED;
                heartbeatController.stop("connect_broken");
                if (tcpController.getHoldCount() > 0 && !connectDelayed && connectionConfig.config.settings.autoConnect) {
                    int count = retryCount;
                    if (count < 5) {
                        retryCount = count + 1;
                        // The delay is `fpRetryDelay` in seconds; for example 3 gives 3000 ms.
                        sendDelayed(MSG_SEND_FP, "delay_fp_for_connect_broken" + event, 0, tcpController.getPolicy().fpRetryDelay * 1000L, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionStateChanged(int event, Object info) {
        switch (event) {
            case 10:
            case 11:
            case 12:
                needsReconnect = true;
                state = STATE_CLOSED;
                return;
            default:
                return;
        }
    }

    /**
     * Entry point that tolerates any connection state. An unavailable system fails the packet at
     * once with -40220000. When connected, the packet goes straight to the send queue. When
     * connecting, it is parked. When closed, it is parked and a handshake is requested.
     */
    public void sendOrQueue(PacketManager.Packet packet) {
        if (!SystemInfo.isAvailable()) {
            fpListener.onPacketResult(true, -40220000, packet);
            return;
        }
        SendTask task = new SendTask(0, null, packet);
        byte currentState = state;
        if (currentState == STATE_CONNECTED) {
            sendAndEnqueue(packet);
            return;
        }
        if (currentState == STATE_CONNECTING) {
            // Urgent packets are never parked; outside the connected state they get only a phase
            // 36 report and are not sent.
            if (packet.urgent) {
                recordAndBuildResponseBody(packet, 36);
                return;
            }
            recordAndBuildResponseBody(packet, 31);
            synchronized (queueLock) {
                pendingQueue.add(task);
            }
            return;
        }
        if (currentState == STATE_CLOSED) {
            if (packet.urgent) {
                recordAndBuildResponseBody(packet, 36);
                return;
            }
            recordAndBuildResponseBody(packet, 32);
            synchronized (queueLock) {
                pendingQueue.add(task);
            }
            sendDelayed(MSG_SEND_FP, "send_fp_for_others", 0, 0L, true);
        }
    }

    @Override
    public SendConfig getConfig() {
        return connectionConfig.config;
    }

    @Override
    public void onReceiveData(byte[] data) {
        // Any inbound data proves the link works, so the reconnect budget is refilled.
        retryCount = 0;
        fpListener.onDataReceived(true, 0, data, null);
    }

    /**
     * Queues for immediate sending, but `processSendQueue` rechecks the state and may still park
     * the task. It first cancels a pending close so the link is not torn down under this packet.
     */
    public void sendAndEnqueue(PacketManager.Packet packet) {
        if (!SystemInfo.isAvailable()) {
            fpListener.onPacketResult(true, -40220000, packet);
            return;
        }
        sendHandler.removeMessages(MSG_CLOSE_CONNECTION);
        recordAndBuildResponseBody(packet, 30);
        if (!packet.urgent) {
            // Non-urgent traffic keeps the connection alive for the packet's timeout and resets
            // the heartbeat.
            scheduleExtendConnection(packet.timeout);
        }
        SendTask task = new SendTask(0, null, packet);
        synchronized (queueLock) {
            sendQueue.add(task);
        }
        sendDelayed(MSG_PROCESS_QUEUE, null, 0, 0L, true);
    }

    /**
     * Goes through `MSG_RECONNECT_FP` and `retryFp`, so a network-driven reconnect counts against
     * the same 5-attempt budget and waits `reconnectDelay` seconds.
     */
    private void sendFp(String tag) {
        heartbeatPending = false;
        if (tcpController.getHoldCount() <= 0 || !connectionConfig.config.settings.autoConnect) {
            return;
        }
        sendDelayed(MSG_RECONNECT_FP, tag, 0, 100L, true);
    }

    /**
     * Builds a single 999 command; arg1 is the retry count, which also picks the timeout: 0 gives
     * 30000 ms, 1 or more gives 60000 ms.
     */
    private void sendHeartbeat(Message message) {
        int retryTimes = message.arg1;
        String tag = "" + message.obj;
        ArrayList list = new ArrayList<>();
        Command hbCmd = new Command();
        hbCmd.cmdId = 999;
        hbCmd.seqNo = SeqManager.requestSeq().next();
        list.add(hbCmd);
        Logger.log("PELMELIX_SK_HB", "doHB");
        byte heartbeatSeq = SeqManager.heartbeatSeq().next();
        long timeoutSeconds = retryTimes < 1 ? 30L : 60L;
        long timeout = timeoutSeconds * 1000L;
        PacketManager.Packet packet = new PacketManager.Packet(1024, false, true, false, 0L, list, new HeartbeatCallback(hbCmd.seqNo, retryTimes, tag, heartbeatSeq), timeout);
        // The heartbeat sequence byte is stored as the packet priority and tracked by the stats
        // reporter, which `HeartbeatCallback` releases on either outcome.
        packet.priority = heartbeatSeq;
        connectionConfig.config.getStatsReporter().reportRequestStart(hbCmd.seqNo, 999, timeout, tag);
        connectionConfig.config.getStatsReporter().trackHeartbeat(heartbeatSeq, packet.packetId);
        connectionConfig.sendPacket(packet);
    }

    /**
     * Answers a 11101 push with command 1101, echoing the request's id and extra after letting
     * `tcpController` see the push.
     */
    private JceResponse buildResponseBody(long pushId, int seqNo, JceRequest request) {
        tcpController.onPush(request);
        ResponseBody body = new ResponseBody();
        body.id = request.id;
        body.extra = request.extra;
        return new JceResponse(pushId, 1101, body);
    }

    /**
     * Always posts with arg2 = 0; only the list-refresh retry needs a non-zero arg2.
     */
    private final void sendDelayed(int what, Object obj, int arg1, long delayMs, boolean replace) {
        postMessage(what, obj, arg1, 0, delayMs, replace);
    }

    /**
     * Synchronized so the remove-then-send pair stays atomic across threads. With `replace` set,
     * every pending message of the same `what` is dropped whatever its payload, so at most one of
     * each kind stays queued. Every caller here passes true.
     */
    private final synchronized void postMessage(int what, Object obj, int arg1, int arg2, long delayMs, boolean replace) {
        if (replace) {
            sendHandler.removeMessages(what);
        }
        if (what == MSG_SEND_FP) {
            connectDelayed = true;
        }
        Message msg = Message.obtain(sendHandler, what, arg1, arg2, obj);
        sendHandler.sendMessageDelayed(msg, delayMs);
    }

    // Parks the task until the connection is up; returns false when it can be sent now.
    private boolean queueUntilConnected(SendTask task) {
        byte currentState = state;
        if (currentState == STATE_CONNECTED) {
            // The state says connected but the socket is gone, so the state is corrected and the
            // task is handled like in the closed case.
            if (!sendRunner.isConnected()) {
                state = STATE_CLOSED;
                PacketManager.Packet request = task.request;
                if (request.urgent) {
                    recordAndBuildResponseBody(request, 36);
                    return true;
                }
                recordAndBuildResponseBody(request, 32);
                synchronized (queueLock) {
                    pendingQueue.add(task);
                }
                sendDelayed(MSG_SEND_FP, "conn_broken_didnt_monitored", 0, 0L, true);
                return true;
            }
        } else {
            if (currentState == STATE_CONNECTING) {
                PacketManager.Packet request = task.request;
                if (request.urgent) {
                    recordAndBuildResponseBody(request, 36);
                    return true;
                }
                recordAndBuildResponseBody(request, 31);
                synchronized (queueLock) {
                    pendingQueue.add(task);
                    // Unlike the closed case, no handshake is requested here because one is
                    // already in flight.
                    return true;
                }
            }
            if (currentState == STATE_CLOSED) {
                PacketManager.Packet request = task.request;
                if (request.urgent) {
                    recordAndBuildResponseBody(request, 36);
                    return true;
                }
                recordAndBuildResponseBody(request, 32);
                synchronized (queueLock) {
                    pendingQueue.add(task);
                }
                sendDelayed(MSG_SEND_FP, "others_depend_on_fp", 0, 0L, true);
                return true;
            }
        }
        return false;
    }

    /**
     * The message carries the timeout as arg1, truncated to int. If the last extension ran more
     * than 5 s ago, it is sent now. Otherwise any pending one is replaced by one 5 s out. For
     * example, 7 s since the last run sends immediately, while 2 s debounces. A zero
     * `lastHeartbeatTime` takes the debounce path.
     */
    private void scheduleExtendConnection(long timeout) {
        Message message = delayHandler.obtainMessage(MSG_DELAY_CONNECTION, (int) timeout, 0);
        if (lastHeartbeatTime > 0L && System.currentTimeMillis() - lastHeartbeatTime > 5000L) {
            delayHandler.sendMessage(message);
            return;
        }
        // coalesce frequent requests into one delayed message
        delayHandler.removeMessages(MSG_DELAY_CONNECTION);
        delayHandler.sendMessageDelayed(message, 5000L);
    }

    /**
     * Only reports the packet's phase to the stats reporter; phases seen here are 30 (queued to
     * send), 31 and 32 (parked), 35 (sending) and 36 (urgent dropped).
     */
    private void recordAndBuildResponseBody(PacketManager.Packet packet, int phase) {
        connectionConfig.config.getStatsReporter().reportPacketState("TcpNetworkManager", phase, packet, 0, 0);
    }

    /**
     * `state` switches to CONNECTING before the packet goes out, so packets arriving meanwhile are
     * parked rather than sent over an unauthenticated link.
     */
    private void sendAndEnqueueTo(String tag, int retryState, long now) {
        lastConnectTime = now;
        state = STATE_CONNECTING;
        ArrayList list = new ArrayList<>();
        Command fpCmd = new Command();
        fpCmd.cmdId = 997;
        fpCmd.seqNo = SeqManager.requestSeq().next();
        list.add(fpCmd);
        connectionConfig.config.getStatsReporter().reportRequestStart(fpCmd.seqNo, 997, -1L, tag);
        // The handshake has no timeout (0) and carries its retry count in `ConnectCallback`, which
        // decides whether to retry.
        PacketManager.Packet packet = new PacketManager.Packet(1024, false, false, true, 0L, list, new ConnectCallback(fpCmd.seqNo, retryState, tag), 0L);
        connectionConfig.sendPacket(packet);
    }

    /**
     * Fails every parked task after a handshake failure; arg1 is the mapped error. The queue is
     * copied and cleared under the lock, and callbacks run outside it so listeners cannot block
     * other senders.
     */
    private void failPendingQueue(Message message) {
        AbstractCollection clonedQueue;
        synchronized (queueLock) {
            LinkedList queue = pendingQueue;
            if (queue == null || queue.size() <= 0) {
                return;
            }
            clonedQueue = (LinkedList) pendingQueue.clone();
            pendingQueue.clear();
        }
        int retryState = message.arg1;
        for (SendTask task : (AbstractCollection<SendTask>) clonedQueue) {
            if (task != null) {
                PacketManager.Packet request = task.request;
                if (request != null) {
                    ArrayList commands = request.commands;
                    // Tasks without commands are discarded silently: they get neither a failure
                    // report nor a listener call.
                    if (commands != null && commands.size() > 0) {
                        for (Command cmd : (ArrayList<Command>) task.request.commands) {
                            if (cmd == null) {
                                continue;
                            }
                            connectionConfig.config.getStatsReporter().reportCommandFailure("TcpNetworkManager", cmd.cmdId, cmd.seqNo, cmd, 33, retryState - 700000000, null);
                        }
                        // The code is offset so listeners can tell handshake failures apart: a
                        // mapped error of -5 arrives as -700000005.
                        notifySendFailure(task, -700000000 + retryState);
                    }
                }
            }
        }
    }

    /**
     * Reached from `MSG_RECONNECT_FP`; does nothing without holders or once 5 retries are used.
     */
    private void retryFp(String tag) {
        if (tcpController.getHoldCount() > 0) {
            int count = retryCount;
            if (count < 5) {
                count++;
                retryCount = count;
                sendDelayed(MSG_SEND_FP, tag, 0, tcpController.getPolicy().reconnectDelay * 1000L, true);
            }
        }
    }

    /**
     * Used only for control or fp-required packets, which may open the socket themselves. A return
     * of 0 means ready; any other value is the connect error. Normal packets that trigger a
     * connect mark the state closed unless a handshake is running.
     */
    private int checkSendPrecondition(SendTask task) {
        if (needsReconnect) {
            needsReconnect = false;
            int connectResult = sendRunner.connect(true);
            if (!task.request.fpRequired && state != STATE_CONNECTING) {
                state = STATE_CLOSED;
            }
            return connectResult;
        }
        if (!sendRunner.isConnected()) {
            int connectResult = sendRunner.connect(false);
            if (!task.request.fpRequired && state != STATE_CONNECTING) {
                state = STATE_CLOSED;
            }
            return connectResult;
        }
        return 0;
    }

    private void notifySendFailure(SendTask task, int errorCode) {
        if (task != null) {
            SendResultListener listener = resultListener;
            if (listener != null) {
                listener.onSendFailed(task.request, errorCode);
            }
        }
    }

    /**
     * The action embeds the package name and the intent is limited to this package and to the
     * returned permission. Any failure is swallowed, so callers never see an exception.
     */
    static void sendFpBroadcast(Context context, String clientVersion, String buildInfo, int errorCode) {
        try {
            String action = String.format("action.fp.e:%s", context.getPackageName());
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra("k.s.p", clientVersion);
            intent.putExtra("k.s.i", buildInfo);
            intent.putExtra("k.rc", errorCode);
            context.sendBroadcast(intent, TmsEnv.permission());
        } catch (Throwable t) {
        }
    }

    /**
     * Order matters: the controllers take `this` as their listener, the handler thread must be
     * started before its looper is read, and the push handler and network listener are registered
     * last, once the handlers exist.
     */
    public TcpSendManager(ReportSink reporter, NetConfig config,
                          TcpDataSender.ConnectionListener fpListener, SendResultListener resultListener,
                          PacketManager connectionConfig) {
        this.config = reporter;
        this.callbackHolder = config;
        this.fpListener = fpListener;
        this.resultListener = resultListener;
        this.connectionConfig = connectionConfig;

        sendRunner = new SendRunner(context, this, config, connectionConfig);
        heartbeatController = new HeartbeatController(context, this, this);
        tcpController = new TcpController(reporter, this);

        handlerThread = TaskRunner.newHandlerThread("TCP-SendHandlerThread", 0);
        handlerThread.start();
        sendHandler = new SendHandler(handlerThread.getLooper());
        // Runs on the config looper, not the send thread; each extend message resets the heartbeat
        // timer, extends the hold by the packet timeout and records when it ran.
        delayHandler = new NamedHandler(this.connectionConfig.config.getLooper(), "extendConnectAndResetHeartBeat") {
            @Override
            protected void onHandleMessage(Message msg) {
                if (msg.what == MSG_DELAY_CONNECTION) {
                    int timeout = msg.arg1;
                    heartbeatController.reset();
                    tcpController.extend(timeout);
                    lastHeartbeatTime = System.currentTimeMillis();
                }
            }
        };

        registerBusinessHandler();
        NetworkMonitor.getInstance().addListener(this);
    }

    /**
     * Runs on the send thread after `ConnectCallback.onSuccess`. It moves parked tasks into the
     * priority queue, starts draining it, and restarts the heartbeat so its timing starts from the
     * new connection.
     */
    private void onFpSuccess() {
        config.onTcpConnected();
        LinkedList tasksToAdd;
        synchronized (queueLock) {
            LinkedList queue = pendingQueue;
            if (queue != null && queue.size() > 0) {
                tasksToAdd = (LinkedList) pendingQueue.clone();
                pendingQueue.clear();
            } else {
                tasksToAdd = null;
            }
        }

        if (tasksToAdd != null && tasksToAdd.size() > 0) {
            synchronized (queueLock) {
                for (SendTask task : (LinkedList<SendTask>) tasksToAdd) {
                    if (task != null) {
                        sendQueue.add(task);
                    }
                }
            }
            sendDelayed(MSG_PROCESS_QUEUE, null, 0, 0L, true);
        }

        heartbeatController.stop("restart_heartbeat");
        heartbeatController.start();
        callbackHolder.notifyEvent("tcp_fp_succ");
    }

    /**
     * Sends one task per `MSG_PROCESS_QUEUE` and re-posts itself while work remains. Local codes:
     * -17 expired, -21 encoding failed, -27 payload too large, -11 budget cancelled.
     */
    private void processSendQueue() {
        SendTask task;
        synchronized (queueLock) {
            task = (SendTask) sendQueue.poll();
        }
        if (task != null) {
            PacketManager.Packet request = task.request;
            if (request != null) {
                int errorCode;
                sending:
                {
                    if (request.isExpired()) {
                        errorCode = -17;
                    } else {
                        // Ordinary packets must wait for the handshake; control or fp-required
                        // packets skip the state check and connect directly.
                        if (!task.request.isControlPacket() && !task.request.fpRequired) {
                            if (queueUntilConnected(task)) {
                                return;
                            }
                            errorCode = 0;
                        } else {
                            errorCode = checkSendPrecondition(task);
                        }
                        if (errorCode == 0) {
                            recordAndBuildResponseBody(task.request, 35);
                            PacketManager packetManager = connectionConfig;
                            byte[] payload = packetManager.encodePacket(task.request, true, packetManager.getSession(), config);
                            if (payload == null) {
                                errorCode = -21;
                            } else {
                                int maxSize = connectionConfig.config.settings.maxPacketSize;
                                // The limit is inclusive: with `maxPacketSize` 65536, a 65536-byte
                                // payload is rejected; 0 or less disables the check.
                                if (maxSize > 0 && payload.length >= maxSize) {
                                    errorCode = -27;
                                } else {
                                    Budget budget = task.budget;
                                    if (budget == null) {
                                        errorCode = sendRunner.send(task.request, payload);
                                    } else {
                                        if (budget.isCancelled()) {
                                            errorCode = -11;
                                            break sending;
                                        }
                                        // States 1 and 2 bracket the actual write; a budget
                                        // cancelled before it is skipped with -11.
                                        budget.setState(1);
                                        errorCode = sendRunner.send(task.request, payload);
                                        budget.setState(2);
                                    }
                                    if (errorCode == 0) {
                                        PacketManager.Packet sentPacket = task.request;
                                        if (sentPacket != null) {
                                            sentPacket.sent = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A cancelled budget counts like success: nothing is reported to the failure
                // listener and the queue keeps draining.
                if (errorCode == 0 || errorCode == -11) {
                    connectionConfig.reportSendResult(task.request, 41, errorCode, 0);
                    synchronized (queueLock) {
                        if (!sendQueue.isEmpty()) {
                            sendDelayed(MSG_PROCESS_QUEUE, null, 0, 0L, true);
                        }
                    }
                    return;
                }
                // An oversized packet fails alone, offset by -40000000 (-27 becomes -40000027),
                // and the rest of the queue still goes out.
                if (errorCode == -27) {
                    int failCode = errorCode - 40000000;
                    connectionConfig.reportSendResult(task.request, 42, failCode, 0);
                    notifySendFailure(task, failCode);
                    synchronized (queueLock) {
                        if (!sendQueue.isEmpty()) {
                            sendDelayed(MSG_PROCESS_QUEUE, null, 0, 0L, true);
                        }
                    }
                    return;
                }
                // Any other error is treated as a broken channel, so the task and every remaining
                // queued task fail with the same offset code.
                int failCode = errorCode - 40000000;
                connectionConfig.reportSendResult(task.request, 41, failCode, 0);
                notifySendFailure(task, failCode);

                // the channel failed: fail everything still waiting in the queue
                LinkedList tasksToFail = new LinkedList<>();
                synchronized (queueLock) {
                    while (true) {
                        SendTask remaining = (SendTask) sendQueue.poll();
                        if (remaining == null) {
                            break;
                        }
                        tasksToFail.add(remaining);
                    }
                }
                if (tasksToFail.size() > 0) {
                    for (SendTask pending : (LinkedList<SendTask>) tasksToFail) {
                        Budget budget = pending.budget;
                        if (budget != null) {
                            budget.setState(2);
                        }
                        notifySendFailure(pending, failCode);
                    }
                }
            }
        }
    }

    /**
     * Refuses to close while any holder remains. Parked tasks in `pendingQueue` are kept and only
     * the send queue is cleared.
     */
    private void closeTcp() {
        if (tcpController.getHoldCount() > 0) {
            return;
        }
        synchronized (queueLock) {
            sendQueue.clear();
        }
        state = STATE_CLOSED;
        retryCount = 0;
        tcpController.onClosed();
        heartbeatController.stop("close_connection");
        sendRunner.disconnect(false, false);
        config.onTcpClosed();
    }

    /**
     * Registers a response builder for push 11101 with a `JceRequest` prototype; a null struct
     * produces no response.
     */
    private void registerBusinessHandler() {
        ResponseHandler pushHandler = new ResponseHandler() {
            @Override
            public JceResponse buildResponse(int seqNo, long pushId, int cmdId, JceStruct struct) {
                if (struct == null) {
                    return null;
                }
                JceRequest request = (JceRequest) struct;
                return buildResponseBody(pushId, seqNo, request);
            }
        };
        connectionConfig.config.registerPushHandler(0L, 11101, new JceRequest(), 0, pushHandler);
    }

    /**
     * Connected always allows sending, and connecting allows it only within 10 s of the handshake
     * start. In the closed state it is allowed if no handshake was ever tried or the last was over
     * 300 s ago; otherwise it is allowed unless the last handshake failed. For example, closed 60
     * s after a failed handshake returns false.
     */
    public boolean canSendNow() {
        byte currentState = state;
        if (currentState == STATE_CONNECTED) {
            return true;
        }
        if (currentState == STATE_CONNECTING) {
            long diff = Math.abs(System.currentTimeMillis() - lastConnectTime);
            return lastConnectTime > 0L && diff < 10000L;
        }
        if (lastConnectTime <= 0L) {
            return true;
        }
        if (Math.abs(System.currentTimeMillis() - lastConnectTime) > 300000L) {
            return true;
        }
        return !heartbeatPending;
    }

    public void notifyHttpSuccess() {
        if (state == STATE_CLOSED) {
            // A working HTTP path suggests the network is usable, so a closed TCP link is retried.
            sendFp("http_channel_succ");
        }
    }

    public void pauseHeartbeat() {
        tcpController.pause();
    }

    public void resumeHeartbeat() {
        tcpController.resume();
    }

    /**
     * Maps a packet result to one outcome. A transport error calls `onError(errorCode, -1)`, and a
     * 999 heartbeat succeeds without looking at commands. Otherwise only the first non-null result
     * decides. An empty or all-null list fails with -41002600.
     */
    private abstract class SendCallback implements PacketManager.ResultCallback {
        protected int cmdId;
        protected int seqNo;

        @Override
        public void onResult(boolean success, int errorCode, int subCode, ArrayList commands) {
            if (errorCode != 0) {
                onError(errorCode, -1);
                return;
            }
            if (cmdId == 999 && errorCode == 0) {
                onSuccess(null);
                return;
            }
            if (commands != null && commands.size() != 0) {
                for (CommandResult result : (ArrayList<CommandResult>) commands) {
                    if (result != null) {
                        int retCode = result.retCode;
                        if (retCode == 0 && result.dataRetCode == 0) {
                            onSuccess(result);
                            return;
                        }
                        onError(retCode, result.dataRetCode);
                        return;
                    }
                }
                onError(-41002600, -1);
                return;
            }
            onError(-41002600, -1);
        }

        SendCallback(int eventCode, int cmdId, int seqNo) {
            this.cmdId = cmdId;
            this.seqNo = seqNo;
        }

        protected abstract void onError(int errorCode, int subCode);

        protected abstract void onSuccess(CommandResult response);
    }

    /**
     * Runs every queued operation on the single send thread, so handshakes, queue draining and
     * closing never overlap.
     */
    private class SendHandler extends NamedHandler {
        SendHandler(Looper looper) {
            super(looper, "Tcp-SendHandler");
        }

        @Override
        public void onHandleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROCESS_QUEUE:
                    processSendQueue();
                    return;
                case MSG_SEND_FP:
                    // Cleared before handling so a broken-link event during the attempt may
                    // schedule the next retry.
                    connectDelayed = false;
                    handleSendFp(msg);
                    return;
                case MSG_FP_SUCCESS:
                    onFpSuccess();
                    return;
                case MSG_HANDLE_ERROR:
                    failPendingQueue(msg);
                    return;
                case MSG_CLOSE_CONNECTION:
                    closeTcp();
                    return;
                case MSG_RECONNECT_FP:
                    retryFp((String) msg.obj);
                    return;
                case MSG_HEARTBEAT:
                    sendHeartbeat(msg);
                    return;
                default:
                    return;
            }
        }
    }

    private class ConnectCallback extends SendCallback {
        private int retryTimes;
        private String tag;

        @Override
        public void onSuccess(CommandResult response) {
            needsReconnect = false;
            state = STATE_CONNECTED;
            heartbeatPending = false;
            connectionConfig.config.getStatsReporter().reportCommandState("TcpNetworkManager", 997, seqNo, 62, 0);
            connectionConfig.config.getStatsReporter().markRequestDone(seqNo);
            sendDelayed(MSG_FP_SUCCESS, null, 0, 0L, true);
            sendFpBroadcast(context, connectionConfig.config.settings.clientVersion, connectionConfig.config.settings.buildInfo, 0);
        }

        @Override
        public void onError(int errorCode, int subCode) {
            int mappedCode = NetErrorUtils.mapErrorCode(errorCode);
            boolean shouldRetry;
            if (retryTimes < 1 && NetErrorUtils.isRetryable(mappedCode) && retryCount < 5 && tcpController.getHoldCount() > 0) {
                shouldRetry = true;
            } else {
                shouldRetry = false;
            }
            needsReconnect = true;
            state = STATE_CLOSED;
            heartbeatPending = true;
            connectionConfig.config.getStatsReporter().reportCommandState("TcpNetworkManager", 997, seqNo, 62, mappedCode);
            connectionConfig.config.getStatsReporter().markRequestEnded(seqNo, !shouldRetry);
            sendDelayed(MSG_HANDLE_ERROR, null, mappedCode, 0L, true);
            if (shouldRetry) {
                retryCount++;
                sendDelayed(MSG_SEND_FP, "delay_fp_retry:" + tag + ":" + mappedCode, ++retryTimes, tcpController.getPolicy().fpRetryDelay * 1000L, true);
            }
            // When mapping yields 0, the command's sub-code is broadcast instead.
            int reportCode = mappedCode == 0 ? subCode : mappedCode;
            sendFpBroadcast(context, connectionConfig.config.settings.clientVersion, connectionConfig.config.settings.buildInfo, reportCode);
        }

        ConnectCallback(int seq, int retryTimes, String tag) {
            super(10997, 997, seq);
            this.retryTimes = retryTimes;
            this.tag = tag;
        }
    }

    private class HeartbeatCallback extends SendCallback {
        private int retryTimes;
        private String tag;
        private byte flag;

        @Override
        public void onSuccess(CommandResult response) {
            connectionConfig.config.getStatsReporter().reportCommandStateDetail("TcpNetworkManager", 999, seqNo, 62, 0, "5/1");
            connectionConfig.config.getStatsReporter().markRequestDone(seqNo);
            connectionConfig.config.getStatsReporter().releaseHeartbeat(flag);
        }

        @Override
        public void onError(int errorCode, int subCode) {
            int times = retryTimes;
            boolean shouldRetry = false;
            if (times >= 1) {
                needsReconnect = true;
                state = STATE_CLOSED;
            }
            if (retryTimes < 1 && NetErrorUtils.isRetryable(errorCode) && retryCount < 5 && tcpController.getHoldCount() > 0) {
                shouldRetry = true;
            }
            connectionConfig.config.getStatsReporter().reportCommandState("TcpNetworkManager", 999, seqNo, 62, errorCode);
            connectionConfig.config.getStatsReporter().markRequestEnded(seqNo, !shouldRetry);
            connectionConfig.config.getStatsReporter().releaseHeartbeat(flag);
            if (shouldRetry) {
                sendDelayed(MSG_HEARTBEAT, "hb_retry:" + tag + ":" + errorCode, ++retryTimes, 2000L, true);
            }
        }

        HeartbeatCallback(int seq, int retryTimes, String tag, byte flag) {
            super(10999, 999, seq);
            this.retryTimes = retryTimes;
            this.tag = tag;
            this.flag = flag;
        }
    }

    /**
     * Pairs a packet with an optional `Budget`, whose cancel flag and state are checked and set
     * around the send.
     */
    private class SendTask {
        public int priority;
        public Budget budget;
        public PacketManager.Packet request;

        public SendTask(int priority, Budget budget, PacketManager.Packet request) {
            this.priority = priority;
            this.budget = budget;
            this.request = request;
        }
    }

    /**
     * Receives each failed packet with its offset error code, from both the send queue and the
     * parked queue.
     */
    public interface SendResultListener {
        void onSendFailed(PacketManager.Packet packet, int errorCode);
    }
}
