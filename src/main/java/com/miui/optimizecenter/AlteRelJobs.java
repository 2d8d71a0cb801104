/*
 * Holds three distinct compile-time integer job identifiers; keep them distinct so no two collide.
 */
package com.miui.optimizecenter;

public class AlteRelJobs {
    final public static int TIMED_SCAN_JOB_ID = 100001;
    final public static int CLOUD_CONTROL_JOB_ID = 100002;
    final public static int TIMED_AUTO_UPDATEDB_JOB_ID = 100003;
}
