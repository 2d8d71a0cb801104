/*
 * Converts a JunkCategory to and from AppFunctionData under the spec name of its qualified class,
 * using the three string fields key, name and size. The keys written by toAppFunctionData are the
 * ones fromAppFunctionData reads back.
 */
package com.miui.optimizecenter.aiservice.appfunction

import androidx.annotation.RequiresApi
import androidx.appfunctions.AppFunctionData
import androidx.appfunctions.internal.AppFunctionSerializableFactory

@RequiresApi(33)
public class `$JunkCategoryFactory` : AppFunctionSerializableFactory<JunkCategory> {
  public override fun fromAppFunctionData(appFunctionData: AppFunctionData):
      JunkCategory {
    val appFunctionDataWithSpec = appFunctionData.getAppFunctionDataWithSpec("com.miui.optimizecenter.aiservice.appfunction.JunkCategory")
    // All three fields are required: if any is absent or null, error throws IllegalStateException
    // and no partial JunkCategory is built.
    return JunkCategory(key = appFunctionDataWithSpec.getStringOrNull("key") ?: error("Required value was null."),
        name = appFunctionDataWithSpec.getStringOrNull("name") ?: error("Required value was null."),
        size = appFunctionDataWithSpec.getStringOrNull("size") ?: error("Required value was null."))
  }

  public override fun toAppFunctionData(appFunctionSerializable: JunkCategory): AppFunctionData {
    val appFunctionDataBuilder = getAppFunctionDataBuilder("com.miui.optimizecenter.aiservice.appfunction.JunkCategory")
    appFunctionDataBuilder.setString("key", appFunctionSerializable.key)
    appFunctionDataBuilder.setString("name", appFunctionSerializable.name)
    appFunctionDataBuilder.setString("size", appFunctionSerializable.size)
    return appFunctionDataBuilder.build()
  }
}
