/*
 * Maps a JunkCleanResult to AppFunctionData and back, storing success as a boolean and cleanedSize
 * and message as strings, each under a key equal to its property name.
 */
package com.miui.optimizecenter.aiservice.appfunction

import androidx.annotation.RequiresApi
import androidx.appfunctions.AppFunctionData
import androidx.appfunctions.internal.AppFunctionSerializableFactory

@RequiresApi(33)
public class `$JunkCleanResultFactory` : AppFunctionSerializableFactory<JunkCleanResult> {
  public override fun fromAppFunctionData(appFunctionData: AppFunctionData):
      JunkCleanResult {
    val appFunctionDataWithSpec = appFunctionData.getAppFunctionDataWithSpec("com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult")
    // Each field must be present; a missing success flag, for instance, is not read as false but
    // makes error throw IllegalStateException.
    return JunkCleanResult(success = appFunctionDataWithSpec.getBooleanOrNull("success") ?: error("Required value was null."),
        cleanedSize = appFunctionDataWithSpec.getStringOrNull("cleanedSize") ?: error("Required value was null."),
        message = appFunctionDataWithSpec.getStringOrNull("message") ?: error("Required value was null."))
  }

  /**
   * The builder is created with the same qualified spec name that fromAppFunctionData looks up, so
   * data written here reads back as the same three values.
   */
  public override fun toAppFunctionData(appFunctionSerializable: JunkCleanResult): AppFunctionData {
    val appFunctionDataBuilder = getAppFunctionDataBuilder("com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult")
    appFunctionDataBuilder.setBoolean("success", appFunctionSerializable.success)
    appFunctionDataBuilder.setString("cleanedSize", appFunctionSerializable.cleanedSize)
    appFunctionDataBuilder.setString("message", appFunctionSerializable.message)
    return appFunctionDataBuilder.build()
  }
}
