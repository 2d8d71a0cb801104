/*
 * Gives the current language and decides from a configured rate, default 10000, whether detected
 * results should be uploaded.
 */
package com.tordatia.cleancloudhelper;

import com.tordatia.junk.util.JunkCloudConfig;
import com.tordatia.junk.util.JunkFileCleaner;
import com.tordatia.junk.util.JunkUtils;

public class UploadConfig
{
  private static final int DETECT_UPLOAD_RATE = 10000;
  
  public static String getLanguage()
  {
    return JunkUtils.getCurrentLanguage();
  }
  
  public static boolean shouldUploadDetected()
  {
    int rate = JunkCloudConfig.getIntValue("junk_clean_cloud_eng_setting", "detected_result_upload_rate", 10000);
    // A rate of 10000 or more always allows upload. Otherwise the random value times 10000,
    // truncated, must exceed the rate: with rate 9000, a draw of 0.95 gives 9500 and passes, while
    // 0.5 gives 5000 and does not.
    return rate >= 10000 || (int) (JunkFileCleaner.nextRandomDouble() * 10000) > rate;
  }
}
