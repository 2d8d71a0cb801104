/*
 * Turns failures into fallbacks. callWithDefault returns a given value after logging a thrown
 * Exception, and runWithTimeout runs a substitute block when a suspend block overruns its limit.
 */
package com.miui.common.base

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout

object CallHelper {
    fun <T> callWithDefault(
        tag: String,
        function: () -> T,
        fallbackValue: T,
        defaultCallback: () -> Unit = ::emptyCallback
    ): T {
        return try {
            function()
        } catch (e: Exception) {
            Log.e(tag, "catchException: $e")
            defaultCallback()
            fallbackValue
        }
    }

    private fun emptyCallback() {}

    // Runs the block within the time limit; on timeout the fallback runs in the outer scope.
    suspend fun runWithTimeout(
        timeMillis: Long,
        block: suspend CoroutineScope.() -> Unit,
        fallback: suspend CoroutineScope.() -> Unit
    ): Unit = coroutineScope {
        // Only the timeout is caught, so any other exception thrown by block propagates to the
        // caller.
        try {
            withTimeout(timeMillis) {
                block()
            }
        } catch (e: TimeoutCancellationException) {
            fallback()
        }
    }
}
