package com.miui.optimizecenter.aiservice.appfunction

import androidx.appfunctions.AppFunctionSerializable

/**
 * Returned by [CleanerFunctions.scanJunk].
 *
 * [totalSize] is the total already formatted for voice output. Plus a
 * per-category breakdown in [categories] so the AI can describe each bucket
 * in turn.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class JunkScanResult(
    val success: Boolean,
    val totalSize: String,
    val categories: List<JunkCategory>,
    val message: String,
)
