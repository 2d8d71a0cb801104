package com.miui.optimizecenter.aiservice.appfunction

import androidx.appfunctions.AppFunctionSerializable

/**
 * Per-category breakdown returned by [CleanerFunctions.scanJunk].
 *
 * [size] is a formatted size string so an AI voice agent can speak it
 * directly. [key] is the category key reported by CleanerCore.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class JunkCategory(
    val key: String,
    val name: String,
    val size: String,
)
