/*
 * Builds a connection report off the calling thread and hands it to a ReportSink. The caller
 * supplies the connection details, and the pooled task turns them into a map of string fields
 * keyed "B3" to "B26". The task also adds the network type, a converted sink value and, for TCP
 * reports only, an optional network probe result.
 */
package pelmelix.core;

import android.content.Context;

import java.util.HashMap;

public abstract class ConnectInfoReporter {

    public static void reportConnectInfo(final Context context, final ConnectInfo connectInfo, final long b6, final long b23, final int b7, final String b8, final int b12, final boolean isTcp, final ReportSink reportSink, final int b25, final boolean checkNetwork, final int b26) {
        // If the context, the connection info or the sink is null, nothing is submitted and no
        // report is made.
        if (context != null && connectInfo != null && reportSink != null) {
            ThreadPool.submit(new ReportTask() {

                @Override
                public void execute() {
                    // Every value is stored as a string; numbers go through String.valueOf and the
                    // two free-text fields go through Encoder.
                    HashMap reportData = new HashMap();
                    reportData.put("B5", "1");
                    reportData.put("B20", "");
                    reportData.put("B10", "");
                    reportData.put("B12", String.valueOf(b12));
                    reportData.put("B23", String.valueOf(b23));
                    reportData.put("B3", Encoder.encode(connectInfo.address));
                    reportData.put("B11", String.valueOf(connectInfo.code));
                    reportData.put("B6", String.valueOf(b6));
                    reportData.put("B7", String.valueOf(b7));
                    reportData.put("B8", Encoder.encode(b8));
                    reportData.put("B4", String.valueOf(NetworkUtil.getNetworkType(context)));
                    // Reads value 1 back from the same sink that will receive this report.
                    reportData.put("B24", String.valueOf(ValueConverter.convert(reportSink.getValue(1))));
                    reportData.put("B25", String.valueOf(b25));
                    reportData.put("B26", String.valueOf(b26));
                    if (isTcp) {
                        // B22 has three states: "true" or "false" from a probe run on the pool
                        // thread, or "notcheck" when checking is off; the probe runs only when
                        // both isTcp and checkNetwork are set.
                        String probeResult = checkNetwork ? NetworkUtil.probe("tcp report") ? "true" : "false" : "notcheck";
                        reportData.put("B9", "true");
                        reportData.put("B21", checkNetwork ? "true" : "false");
                        reportData.put("B22", probeResult);
                    } else {
                        // Non-TCP reports never probe, so B21 and B22 always read "false" and
                        // "notcheck".
                        reportData.put("B9", "false");
                        reportData.put("B21", "false");
                        reportData.put("B22", "notcheck");
                    }
                    reportSink.report(reportData);
                }
            }, "reportConnectInfoAsyn");
        }
    }
}
