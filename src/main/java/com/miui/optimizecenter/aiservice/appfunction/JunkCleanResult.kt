package com.miui.optimizecenter.aiservice.appfunction

import androidx.appfunctions.AppFunctionSerializable

/**
 * Returned by clean* functions.
 *
 * - [cleanedSize] — freed size as a formatted string.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class JunkCleanResult(
    val success: Boolean,
    val cleanedSize: String,
    val message: String,
)
