/*
 * Converts a JunkScanResult to and from AppFunctionData, writing success, totalSize and message as
 * scalar fields and categories as a list of nested entries. Each nested entry goes through a new
 * $JunkCategoryFactory, so a category has the same layout here as when it stands alone.
 */
package com.miui.optimizecenter.aiservice.appfunction

import androidx.annotation.RequiresApi
import androidx.appfunctions.AppFunctionData
import androidx.appfunctions.internal.AppFunctionSerializableFactory

@RequiresApi(33)
public class `$JunkScanResultFactory` : AppFunctionSerializableFactory<JunkScanResult> {
  public override fun fromAppFunctionData(appFunctionData: AppFunctionData):
      JunkScanResult {
    val appFunctionDataWithSpec = appFunctionData.getAppFunctionDataWithSpec("com.miui.optimizecenter.aiservice.appfunction.JunkScanResult")
    val categoriesConverter = `$JunkCategoryFactory`()
    return JunkScanResult(success = appFunctionDataWithSpec.getBooleanOrNull("success")
        ?: error("Required value was null."),
        totalSize = appFunctionDataWithSpec.getStringOrNull("totalSize") ?:
        error("Required value was null."),
        categories = appFunctionDataWithSpec.getAppFunctionDataList("categories")?.map {
            // Entries are converted in list order. An empty list gives an empty categories list, a
            // missing list throws, and one bad entry makes the whole read fail.
            categoriesConverter.fromAppFunctionData(it)
        } ?: error("Required value was null."),
        message = appFunctionDataWithSpec.getStringOrNull("message") ?:
        error("Required value was null."))
  }

  public override fun toAppFunctionData(appFunctionSerializable: JunkScanResult): AppFunctionData {
    val categoriesConverter = `$JunkCategoryFactory`()
    val appFunctionDataBuilder = getAppFunctionDataBuilder("com.miui.optimizecenter.aiservice.appfunction.JunkScanResult")
    appFunctionDataBuilder.setBoolean("success", appFunctionSerializable.success)
    appFunctionDataBuilder.setString("totalSize", appFunctionSerializable.totalSize)
    // For example, two categories become a list of two AppFunctionData items in the same order,
    // each built under the JunkCategory spec name.
    appFunctionDataBuilder.setAppFunctionDataList("categories",
        appFunctionSerializable.categories.map { categoriesConverter.toAppFunctionData(it) })

    appFunctionDataBuilder.setString("message", appFunctionSerializable.message)
    return appFunctionDataBuilder.build()
  }
}
