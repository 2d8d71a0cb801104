/*
 * Collects the resource file names, numeric update states and config section names used by the
 * update code. It also holds a blocking helper that waits for MoSecurityUpdater to finish before
 * it resolves the other-database path.
 */
package com.ixvatra.security.update;

public class UpdateConstants {
	public static final String ALTEREL_APK = "alterel.apk";
	public static final String ANTIVIRUS_DB = "antivirus.db";
	public static final String ANTIVIRUS_LW_DB = "antivirus_lw.db";

	public static final String CLEARPATH5_SOFTDETAIL_DB = "clearpath5_softdetail.db";
    public static final String CLEARPATH_CACHE_DB = "clearpath_cache_5.9.6.db";
	public static final String CLEARPATH_OTHER_DB = "clearpath_other_5.9.6.db";
	public static final String JUNKWHITE_DB = "junkwhite.db";
	public static final String STRINGS2_CACHE_DB = "strings2_cache.db";
	public static final String STRINGS2_SOFTDETAIL_DB = "strings2_softdetail.db";
	public static final String STRINGS2_OTHER_DB = "strings2_other.db";
	public static final String PROCESS_TIPS2_DB = "process_tips2.db";
	public static final String PRIVACY_CACHE_DB = "privacy_cache.db";

	public static final String TAPP_DAT = "tapp.dat";
	public static final String MELIB_DAT = "melib.dat";
	public static final String CLEARPROCESS_CN_FILTER = "clearprocess_cn_5.10.1.filter";
	public static final String CLEARPROCESS_EN_FILTER = "clearprocess_en_5.10.1.filter";

	public static final String ATS2_WL_CN_DAT = "ats2_wl_cn.dat";
	public static final String ATS2_SR_CN_DAT = "ats2_sr_cn.dat";
	public static final String ATS2_WL_EN_DAT = "ats2_wl_en.dat";

	public static final int STATE_IDLE = 0;
	public static final int STATE_CHECKING = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_INSTALLING = 3;
	public static final int STATE_DONE = 4;

	/**
	 * runUpdate skips these two section names when installing files; the data section's path_data
	 * gives the base directory.
	 */
	public static final String DIR_DATA = "data";
	public static final String DIR_CONFIG = "config";

	/**
	 * Polls every 500 ms until MoSecurityUpdater reports ready. An interrupt is printed and
	 * polling continues, so this returns only when ready is true.
	 */
	public static void waitForReady() {
		while (true) {
			if (MoSecurityUpdater.getInstance().isReady()) {
				return;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Blocks until an update run completes, then resolves the other database's resource path
     * through UpdateConfig2.
     */
    public static String getOtherDbPath()
    {
        waitForReady();
        return UpdateConfig2.getInstance().getResourcePath(CLEARPATH_OTHER_DB);
    }

}
