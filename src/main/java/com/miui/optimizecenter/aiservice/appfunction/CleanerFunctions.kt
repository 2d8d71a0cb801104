package com.miui.optimizecenter.aiservice.appfunction

import android.util.Log
import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.service.AppFunction
import com.miui.optimizecenter.aiservice.CleanerCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shared by every log line in this file; ">>>" marks entry and "<<<" marks exit of each call.
 */
private const val TAG = "CleanerAppFunction"

/**
 * An AI client can discover and invoke each function below independently.
 *
 * - Every function is `suspend` and runs the actual work on `Dispatchers.IO`
 *   so the main thread stays free.
 * - Results are returned as @AppFunctionSerializable types so any AI client
 *   gets a structured payload with sizes in formatted form.
 */
class CleanerFunctions {

    // ── 扫描 ────────────────────────────────────────────

    /**
     * 扫描手机可清理垃圾。
     *
     * Returns total + per-category breakdown so AI can give a friendly voice
     * readout of the junk found on the phone.
     */
    @AppFunction(isDescribedByKDoc = true)
    suspend fun scanJunk(appFunctionContext: AppFunctionContext): JunkScanResult =
        withContext(Dispatchers.IO) {
            Log.i(TAG, ">>> AppFunction scanJunk called")
            val r = CleanerCore.get().scan(appFunctionContext.context)
            if (!r.success) {
                Log.w(TAG, "<<< AppFunction scanJunk fail: ${r.message}")
                // On failure totalSize is empty and categories is an empty list, so only message
                // carries CleanerCore's text. Callers must check success before reading sizes.
                return@withContext JunkScanResult(false, "", emptyList(), r.message)
            }
            // Keeps CleanerCore's category order and formatted sizes. cats.size is the count
            // spoken in the message, e.g. three entries give "含 3 个分类".
            val cats = r.items.map {
                JunkCategory(key = it.key, name = it.label, size = it.sizeText)
            }
            Log.i(TAG, "<<< AppFunction scanJunk ok: total=${r.title}, categories=${cats.map { "${it.key}:${it.size}" }}")
            JunkScanResult(
                success = true,
                totalSize = r.title,
                categories = cats,
                message = "扫描完成，共发现 ${r.title} 可清理垃圾，含 ${cats.size} 个分类",
            )
        }

    /**
     * 扫描预热：只记录日志并立即返回成功结果。
     */
    @AppFunction(isDescribedByKDoc = true)
    suspend fun scanJunkWarm(appFunctionContext: AppFunctionContext): JunkCleanResult =
        withContext(Dispatchers.IO) {
            Log.i(TAG, ">>> AppFunction scanJunkWarm called (warm-up only)")
            // Touches neither CleanerCore nor the context. It always reports success with an empty
            // cleanedSize, using JunkCleanResult rather than JunkScanResult.
            JunkCleanResult(true, "", "预热完成")
        }

    // ── 单分类清理 ─────────────────────────────────────

    @AppFunction(isDescribedByKDoc = true)
    suspend fun cleanSystemJunk(appFunctionContext: AppFunctionContext): JunkCleanResult =
        cleanByCategory(appFunctionContext, "junk")

    @AppFunction(isDescribedByKDoc = true)
    suspend fun cleanApkJunk(appFunctionContext: AppFunctionContext): JunkCleanResult =
        cleanByCategory(appFunctionContext, "apk")

    @AppFunction(isDescribedByKDoc = true)
    suspend fun cleanCacheJunk(appFunctionContext: AppFunctionContext): JunkCleanResult =
        cleanByCategory(appFunctionContext, "cache")


    @AppFunction(isDescribedByKDoc = true)
    suspend fun cleanResidualJunk(appFunctionContext: AppFunctionContext): JunkCleanResult =
        cleanByCategory(appFunctionContext, "residual")

    /**
     * Goes through the same cleanByCategory path with key "largefile", so it returns a
     * JunkCleanResult like the clean functions.
     */
    @AppFunction(isDescribedByKDoc = true)
    suspend fun openLargeFileManager(appFunctionContext: AppFunctionContext): JunkCleanResult =
        cleanByCategory(appFunctionContext, "largefile")

    // ── 一键清理全部 ────────────────────────────────────

    /**
     * 一键清理手机上所有可清理垃圾。
     *
     * Returns whether the clean succeeded, the freed size in formatted form
     * and a message.
     */
    @AppFunction(isDescribedByKDoc = true)
    suspend fun cleanAllJunk(appFunctionContext: AppFunctionContext): JunkCleanResult =
        cleanByCategory(appFunctionContext, "all")

    @AppFunction(isDescribedByKDoc = true)
    suspend fun cleanWechatJunk(appFunctionContext: AppFunctionContext): JunkCleanResult =
        cleanByCategory(appFunctionContext, "wechat")

    @AppFunction(isDescribedByKDoc = true)
    suspend fun cleanQqJunk(appFunctionContext: AppFunctionContext): JunkCleanResult =
        cleanByCategory(appFunctionContext, "qq")

    // ── 内部通用清理实现 ────────────────────────────────

    /**
     * 统一的清理调度 — 调用共享的 CleanerCore 清理指定分类。
     */
    private suspend fun cleanByCategory(
        ctx: AppFunctionContext,
        category: String,
    ): JunkCleanResult = withContext(Dispatchers.IO) {
        Log.i(TAG, ">>> AppFunction clean category=$category")
        // The category is a plain string key handled by CleanerCore. Each public clean function
        // fixes one key, e.g. cleanAllJunk passes "all".
        val r = CleanerCore.get().clean(ctx.context, category)
        Log.i(
            TAG,
            "<<< AppFunction clean category=$category, success=${r.success}, cleaned=${r.size}, msg=${r.message}",
        )
        // Passes CleanerCore's result through as is: success, cleaned size and message all come
        // from it. An exception thrown by clean is not caught here and reaches the caller.
        JunkCleanResult(r.success, r.size, r.message)
    }
}
