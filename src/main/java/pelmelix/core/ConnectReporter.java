/*
 * Builds a flat map of connection-attempt metrics and hands it to a ReportSink on a background
 * task, so the caller never waits on the report. The parameters are captured into the task, text
 * values are encoded and numbers stringified, and only the TCP-check trio (B9, B21, B22) varies by
 * branch.
 */
package pelmelix.core;

import android.content.Context;

import java.util.HashMap;

public abstract class ConnectReporter
{
    public static void reportConnectInfo(final Context context, final ConnectInfo connectInfo, final long conTime, final long socketConnectedTime, 
    		final int connectStateCode, final String ip, final int port, final boolean checkTcpConnected, final ReportSink sink, final int sendCount, 
    		final boolean tcpConnected , final int dnsFinalErrorCode)
    {
        // Any missing dependency drops the report silently; nothing is queued for later.
        if (context == null || connectInfo == null || sink == null)
            return;

        TaskRunner.execute(new ReportTask()
        {
            @Override
            public void runTask()
            {
            	HashMap params = new HashMap();
                // Stays "notcheck" unless a TCP connection was both checked and established.
                String b = "notcheck";

                params.put("B5", "1");
                params.put("B20", "");
                params.put("B10", "");
                params.put("B12", String.valueOf(port));
                params.put("B23", String.valueOf(socketConnectedTime));
                params.put("B3", TextCodec.encode(connectInfo.host));
                params.put("B11", String.valueOf(connectInfo.port));
                params.put("B6", String.valueOf(conTime));
                params.put("B7", String.valueOf(connectStateCode));
                params.put("B8", TextCodec.encode(ip));
                params.put("B4", String.valueOf(SystemInfo.getNetType(context)));
                // Reads slot 1 of the sink when the task runs, not when reportConnectInfo was
                // called.
                params.put("B24", String.valueOf(ValueConverter.convert(sink.getValue(1))));
                params.put("B25", String.valueOf(sendCount));
                params.put("B26", String.valueOf(dnsFinalErrorCode));
                
                // Example: checked and connected with checkNetwork true gives B9 true, B21 true,
                // B22 true; checked but not connected gives true, false, notcheck; unchecked gives
                // false, false, notcheck.
                if (checkTcpConnected)
                {
                    if (tcpConnected)
                    {
                        b = "false";
                        if (SystemInfo.checkNetwork("tcp report"))
                        {
                            b = "true";
                        }
                    }
                    
                    params.put("B9", "true");
                    params.put("B21", tcpConnected ? "true" : "false");
                    params.put("B22", b);
                }
                else
                {
                    params.put("B9", "false");
                    params.put("B21", "false");
                    params.put("B22", "notcheck");
                }
                
                sink.report(params);
            }
        }, "reportConnectInfoAsyn");
    }
}
