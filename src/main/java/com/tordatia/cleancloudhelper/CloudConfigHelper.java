package com.tordatia.cleancloudhelper;

import com.tordatia.junk.util.JunkCloudConfig;
import com.tordatia.junk.util.JunkUtils;
import com.tordatia.junk.util.ScanStatsUtil;

public class CloudConfigHelper {

    private static final int DEFAULT_UPLOAD_RATE = 10000;

    public static boolean shouldUploadDetected() {
        int uploadRate = JunkCloudConfig.getIntValue("junk_clean_cloud_eng_setting",
                "detected_result_upload_rate", DEFAULT_UPLOAD_RATE);
        // A rate of 10000 or more always uploads. Below that, the sample value times 10000, cast
        // to int, must exceed the rate.
        return uploadRate >= DEFAULT_UPLOAD_RATE || (int) (ScanStatsUtil.getSampleValue() * 10000) > uploadRate;
    }

    public static String getLanguage() {
        return JunkUtils.getCurrentLanguage();
    }
}
