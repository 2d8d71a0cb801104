/*
 * Routes outgoing packets either to the TcpSendManager, which sends now or queues, or to
 * tcpChannel, which serializes the packet and waits for a single response. The manager reports
 * failures back through onSendFailed, where eligible packets are sent once more through
 * tcpChannel. Every outcome reaches the owner's ConnectionListener, with the flag true for
 * failures of the manager route and false for serialization failures and tcpChannel results. The
 * PacketManager supplies the channel config, serialization and state reports, 50 before a
 * tcpChannel send and 52 after its response.
 */
package pelmelix.core;

import android.content.Context;

import java.util.ArrayList;

public class TcpDataSender implements TcpSendManager.SendResultListener
{
    public interface ConnectionListener
    {
        public void onSendFailed(boolean errorCodeForPlugin, int errorCode, PacketManager.Packet packet);

        public void onSendResult(boolean errorCodeForPlugin, int errorCode, byte[] data, PacketManager.Packet packet);
    }

    private ConnectionListener listener;
    private PacketManager channelManager;

    private TcpSendChannel tcpChannel;
    private NetConfig netConfig;
    private TcpSendManager tcpManager;
    private ReportSink sessionInfo;

    /**
     * Throws rather than returning null when the config has no TCP channel, since tcpManager is
     * only created in that case.
     */
    public TcpSendManager getTcpManager()
    {
        if (channelManager.config.hasTcpChannel())
        {
            return tcpManager;
        }
        throw new RuntimeException("getTcpNetworkManager(), without TcpChannel!");
    }

    public TcpDataSender(Context context, ReportSink sessionInfo, int MainVersion, TcpDataSender.ConnectionListener listener, PacketManager dataManager)
    {
        this.listener = listener;
        this.sessionInfo = sessionInfo;
        this.channelManager = dataManager;
        netConfig = new NetConfig(context, MainVersion, sessionInfo,dataManager);
        tcpChannel = new TcpSendChannel(context, sessionInfo, netConfig, dataManager);
        // 启用tcp连接管理器
        if (channelManager.config.hasTcpChannel())
        {
            tcpManager = new TcpSendManager(sessionInfo, netConfig, listener, this , dataManager);
        }
    }

    public synchronized void send(PacketManager.Packet packet)
    {
        if (packet == null)
        {
            return;
        }
        
        // Logging is wrapped so any failure while listing command IDs never blocks the send.
        try
        {
        	for (Command command : (ArrayList<Command>) packet.commands)
        	{
        		if (command == null)
        		{
        			continue;
        		}
        		
        		Logger.log("PELMELIX_SK_HB", "sendData, cmdID:" + command.cmdId);
        	}
        }
        catch (Throwable e)
        {
        	// logging only
        }
        
        // Packets with no alternative route: either the manager route is usable or the send fails
        // at once with -30001400.
        if (!channelManager.config.hasHttpChannel() || packet.isTcpOnly() || packet.cmdId == 1024)
        {
            if (!channelManager.config.useTcpChannel() || !channelManager.config.hasTcpChannel())
            {
                listener.onSendFailed(true, -30001400, packet);
                return;
            }
        }
        else
        {
            // A manager that cannot send now pushes this packet to tcpChannel instead of into its
            // queue.
            boolean tcpConnecting = tcpManager != null && !tcpManager.canSendNow();
            
            if (!channelManager.config.useTcpChannel() || !channelManager.config.hasTcpChannel()
                    || packet.cmdId == 2560 || packet.cmdId == 2048 || packet.cmdId == 512 || packet.forceHttp || tcpConnecting)
            {
                packet.sentByTcp = false;

                byte[] sendData = channelManager.serialize(packet, false, channelManager.getSessionKey(), sessionInfo);

                if (sendData == null)
                {
                    listener.onSendFailed(false, -30000021, packet);
                    return;
                }

                channelManager.reportState(packet, 50, 0, sendData.length);

                tcpChannel.send(packet, sendData, new SendChannel.ResponseCallback()
                {

                    @Override
                    public void onResponse(int stateCode, byte[] recvData)
                    {
                        // Only a successful tcpChannel response (state 0) is reported to the
                        // manager; failures still reach the listener with their state code.
                        if (stateCode == 0 && tcpManager != null)
                        {
                            tcpManager.onSendSucceeded();
                        }

                        channelManager.reportState(packet, 52, stateCode, 0);
                        listener.onSendResult(false, stateCode, recvData, packet);
                    }
                });
                return;
            }
        }

        // Reaching here means hasTcpChannel() held, the same condition that created tcpManager in
        // the constructor.
        packet.sentByTcp = true;

        // Immediate and high-priority packets both use sendAndEnqueue; only the rest may be held
        // by sendOrQueue.
        if (packet.immediate)
        {
            tcpManager.sendAndEnqueue(packet);
        }
        else
        {
            if (packet.isHighPriority())
            {
                tcpManager.sendAndEnqueue(packet);
            }
            else
            {
                tcpManager.sendOrQueue(packet);
            }
        }
    }

    @Override
    public void onSendFailed(final PacketManager.Packet packet, int errorCode)
    {
        if (packet == null)
        {
            return;
        }
        if (!channelManager.config.hasHttpChannel())
        {
            listener.onSendFailed(true, errorCode, packet);
            return;
        } else if (packet.cmdId == 1024)
        {
            listener.onSendFailed(true, errorCode, packet);
            return;
        } else if (packet.isTcpOnly())
        {
            listener.onSendFailed(true, errorCode, packet);
            return;
        }

        packet.sentByTcp = false;

        byte[] sendData = channelManager.serialize(packet, false, channelManager.getSessionKey(), sessionInfo);

        if (sendData == null)
        {
            listener.onSendFailed(false, -42000021, packet);
            return;
        }

        channelManager.reportState(packet, 50, 0, sendData.length);

        tcpChannel.send(packet, sendData, new SendChannel.ResponseCallback()
        {
            @Override
            public void onResponse(int stateCode, byte[] recvData)
            {
                // Unlike the path in send, this response does not notify the manager of success.
                channelManager.reportState(packet, 52, stateCode, 0);
                listener.onSendResult(false, stateCode, recvData, packet);
            }
        });
    }
}
