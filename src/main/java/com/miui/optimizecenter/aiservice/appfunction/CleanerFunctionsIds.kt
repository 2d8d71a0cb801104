/*
 * Holds one identifier string per function in CleanerFunctions, each built as the class's full
 * name, then "#", then the method name, so a caller can name a function to invoke without the
 * class itself.
 */
package com.miui.optimizecenter.aiservice.appfunction

public object CleanerFunctionsIds {
  /**
   * The target passes the category key "all" to CleanerCore.
   */
  public const val CLEAN_ALL_JUNK_ID: String =
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanAllJunk"

  public const val CLEAN_APK_JUNK_ID: String =
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanApkJunk"

  public const val CLEAN_CACHE_JUNK_ID: String =
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanCacheJunk"

  public const val CLEAN_QQ_JUNK_ID: String =
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanQqJunk"

  public const val CLEAN_RESIDUAL_JUNK_ID: String =
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanResidualJunk"

  public const val CLEAN_SYSTEM_JUNK_ID: String =
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanSystemJunk"

  public const val CLEAN_WECHAT_JUNK_ID: String =
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanWechatJunk"

  public const val OPEN_LARGE_FILE_MANAGER_ID: String =
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#openLargeFileManager"

  /**
   * Only this ID's target returns a JunkScanResult with a per-category breakdown.
   */
  public const val SCAN_JUNK_ID: String =
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#scanJunk"

  /**
   * Its target does no scanning; it just logs and reports success.
   */
  public const val SCAN_JUNK_WARM_ID: String =
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#scanJunkWarm"
}
