/*
 * Routes each outgoing packet either over a direct channel or into a TcpNetworkManager, and
 * reports the outcome through SendCallback. Direct sends mark the packet useTcp false, pack it,
 * record stage 50 before sending and stage 52 with the result code after. Manager sends mark it
 * useTcp true and either submit or queue it. As the manager's listener, sendDirect lets the
 * manager push a packet back onto the direct channel. The ConnectionInfo built in the constructor
 * is shared by the channel and the manager.
 */
package pelmelix.core;

import android.content.Context;

import java.util.ArrayList;

public class TcpSender implements TcpNetworkManager.Listener {

    private SendCallback callback;
    private ConnectionInfo connectionInfo;
    private TcpChannel channel;
    private Packer packer;
    private TcpNetworkManager tcpNetworkManager;
    private ReportSink reporter;

    public interface SendCallback {

        void onComplete(boolean isLocal, int retCode, Packer.Packet packet);

        void onCompleteWithData(boolean isLocal, int retCode, byte[] data, Packer.Packet packet);
    }

    /**
     * Throws when settings report TCP not ready, since the manager is only built when it was ready
     * at construction.
     */
    public TcpNetworkManager getTcpNetworkManager2() {
        if (this.packer.settings.isTcpReady()) {
            return this.tcpNetworkManager;
        }
        throw new RuntimeException("getTcpNetworkManager(), without TcpChannel!");
    }

    public TcpSender(Context context, ReportSink reportSink, int type, SendCallback sendCallback, Packer packer) {
        this.callback = sendCallback;
        this.reporter = reportSink;
        this.packer = packer;
        this.connectionInfo = new ConnectionInfo(context, type, this.reporter, packer);
        this.channel = new TcpChannel(context, this.reporter, this.connectionInfo, this.packer);
        // When TCP is not ready here, tcpNetworkManager stays null.
        if (this.packer.settings.isTcpReady()) {
            this.tcpNetworkManager = new TcpNetworkManager(this.reporter, this.connectionInfo, sendCallback, this, this.packer);
        }
    }

    /**
     * Synchronized, so sends on one instance run one at a time.
     */
    public synchronized void send(final Packer.Packet packet) {
        if (packet == null) {
            return;
        }
        try {
            // Logging each command id is best effort, and any error in it is ignored.
            for (PacketItem packetItem : (ArrayList<PacketItem>) packet.entries) {
                if (packetItem == null) {
                    continue;
                }
                NetLog.info("PELMELIX_SK_HB", "sendData, cmdID:" + packetItem.cmdId);
            }
        } catch (Throwable t) {
        }
        // The direct-send decision applies only to connected, two-way packets other than command
        // 1024.
        if (this.packer.settings.isConnected() && !packet.isOneWay() && packet.cmd != 1024) {
            boolean tcpDisconnected = this.tcpNetworkManager != null && !this.tcpNetworkManager.isConnected();
            int cmd = packet.cmd;
            // Goes direct when settings are not available or TCP is not ready, for commands 2560,
            // 2048 or 512, when forceSend is set, or when a manager exists but is disconnected.
            // Otherwise it falls through to the TCP path below.
            if (!this.packer.settings.isAvailable() || !this.packer.settings.isTcpReady() || cmd == 2560 || cmd == 2048 || cmd == 512 || packet.forceSend || tcpDisconnected) {
                packet.useTcp = false;
                byte[] pack = this.packer.pack(packet, false, this.packer.getMode(), this.reporter);
                // A failed pack completes with isLocal false and code -30000021, and nothing is
                // sent.
                if (pack == null) {
                    this.callback.onComplete(false, -30000021, packet);
                    return;
                }
                this.packer.setStage(packet, 50, 0, pack.length);
                this.channel.sendBytes(packet, pack, new SendChannel.Callback() {

                    @Override
                    public void onResult(int retCode, byte[] data) {
                        // Only a zero result with a manager present tells the manager of success.
                        if (retCode == 0 && TcpSender.this.tcpNetworkManager != null) {
                            TcpSender.this.tcpNetworkManager.onSendSuccess();
                        }
                        TcpSender.this.packer.setStage(packet, 52, retCode, 0);
                        TcpSender.this.callback.onCompleteWithData(false, retCode, data, packet);
                    }
                });
                return;
            }
        } else if (!this.packer.settings.isAvailable() || !this.packer.settings.isTcpReady()) {
            // Unconnected, one-way or command-1024 packets end here with isLocal true and code
            // -30001400 when TCP cannot be used; otherwise they continue to the TCP path.
            this.callback.onComplete(true, -30001400, packet);
            return;
        }
        // Both routes reach this point only when isTcpReady() is true at this call.
        packet.useTcp = true;
        // Urgent and priority packets are submitted to the manager; all others are queued with
        // enqueue.
        if (packet.urgent) {
            this.tcpNetworkManager.submit(packet);
            return;
        }
        if (packet.isPriority()) {
            this.tcpNetworkManager.submit(packet);
            return;
        }
        this.tcpNetworkManager.enqueue(packet);
    }

    /**
     * Called by the manager with a result code for a packet it did not send itself.
     */
    @Override
    public void sendDirect(final Packer.Packet packet, int retCode) {
        if (packet != null) {
            // Unconnected, command-1024 and one-way packets are completed with isLocal true and
            // the given code, without any send.
            if (!this.packer.settings.isConnected()) {
                this.callback.onComplete(true, retCode, packet);
            } else if (packet.cmd == 1024) {
                this.callback.onComplete(true, retCode, packet);
            } else if (packet.isOneWay()) {
                this.callback.onComplete(true, retCode, packet);
            } else {
                // Other packets are retried on the direct channel, with code -42000021 if packing
                // fails. Unlike send, this path does not tell the manager on success.
                packet.useTcp = false;
                byte[] pack = this.packer.pack(packet, false, this.packer.getMode(), this.reporter);
                if (pack == null) {
                    this.callback.onComplete(false, -42000021, packet);
                    return;
                }
                this.packer.setStage(packet, 50, 0, pack.length);
                this.channel.sendBytes(packet, pack, new SendChannel.Callback() {

                    @Override
                    public void onResult(int resultCode, byte[] data) {
                        TcpSender.this.packer.setStage(packet, 52, resultCode, 0);
                        TcpSender.this.callback.onCompleteWithData(false, resultCode, data, packet);
                    }
                });
            }
        }
    }
}
