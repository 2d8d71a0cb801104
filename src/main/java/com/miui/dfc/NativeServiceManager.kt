/*
 * Reference-counts callers that need the native DFC service: the first registration turns the
 * sys.dfcservice.ctrl property on, and the last release turns it off 20 seconds later.
 * Registration records the identity and cancels any pending delayed stop. If the property is off
 * it sets it to true. When a callback is given, the callback is either called at once with true or
 * queued for a single shared watcher. The watcher polls the service manager every 500 ms under a
 * 1500 ms limit, then drains the queue with true, or with false on timeout or exception. The
 * identity set, stop job, callback deque and observing flag are shared state, changed under the
 * instance lock.
 */
package com.miui.dfc

import android.util.Log
import app.role.CallerType
import app.services.ServiceManagerHelper
import com.miui.common.base.CoroutineScopes
import com.miui.common.base.TaskExecutor
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sysprop.SystemProps

internal class NativeServiceManager private constructor() {

    @Volatile
    private var identities: MutableSet<CallerType> = mutableSetOf<CallerType>()

    @Volatile
    private var callbackQueue: ArrayDeque<suspend (Boolean) -> Unit> = ArrayDeque()

    @Volatile
    private var isObserving = false

    @Volatile
    private var stopNativeServiceJOb: Job? = null


    private fun isDfcServiceCtrlEnabled(): Boolean {
        return SystemProps.getBoolean("sys.dfcservice.ctrl", false)
    }

    /**
     * The flag is cleared in the same locked step that finds the deque empty, so a callback added
     * right afterwards sees false and starts its own wait instead of being stranded.
     */
    private fun pollCallback(): (suspend (Boolean) -> Unit)? = synchronized(this) {
        if (callbackQueue.isEmpty()) {
            isObserving = false
            null
        } else {
            callbackQueue.removeFirst()
        }
    }

    private suspend fun observeServiceRunning(callback: suspend (Boolean) -> Unit) {
        coroutineScope {
            try {
                Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: service is not running. add " +
                    "callBack to deque")
                // Enqueue and test-and-set happen under one lock; with two racing registrations,
                // the first sees false and becomes the watcher, the second sees true and leaves
                // its callback for that watcher.
                val wasObserving = synchronized(this@NativeServiceManager) {
                    callbackQueue.addFirst(callback)
                    isObserving.also { isObserving = true }
                }
                Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: isObserve = $wasObserving")
                if (wasObserving) {
                    return@coroutineScope
                }

                // The first block runs until the service is listed; the second block is the
                // timeout path, after 1500 ms.
                TaskExecutor.runWithTimeout(1500L, {
                    // 1.1 等待 prop值生效，且service能起来
                    while (!ServiceManagerHelper.hasService("DfcNativeService")) {
                        Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: prop is true but service is " +
                            "not running.delay 500 ms")
                        delay(500L)
                    }
                    Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: native service started.start to " +
                        "operate callBacks")
                    while (true) {
                        // Callbacks registered while this loop runs are also picked up, since it
                        // stops only when pollCallback finds the deque empty.
                        val callBack = pollCallback() ?: break
                        Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: -> removeFirst value start")
                        callBack.invoke(true)
                        Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: -> removeFirst value end")
                    }
                    // Cleared under the lock once the deque is empty, on both the success and timeout
                    // paths, so the next registration can start a fresh wait.
                }, {
                    // 1.2 超时场景
                    Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: timeout = 1500 " +
                        "that start native service fail")
                    while (true) {
                        // Each polled callback has already been removed, so one invoked with true
                        // before the timeout is not called again with false.
                        val callBack = pollCallback() ?: break
                        Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: -> timeout removeFirst value start")
                        callBack.invoke(false)
                        Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: -> timeout removeFirst value end")
                    }
                })
            } catch (e: Exception) {
                Log.e("DFC_DFCNativeServiceManager", "observeServiceRunning: exception = $e")
                // Every callback still queued is failed here, and the flag is cleared so a later
                // registration can start a fresh wait.
                while (true) {
                    val callBack = pollCallback() ?: break
                    callBack.invoke(false)
                }
            }
        }
    }

    /**
     * Registers with no callback, so this only makes sure the property is on.
     */
    fun registerIdentity(identity: CallerType) {
        registerIdentityWithCallback(identity)
    }

    @Synchronized
    fun registerIdentityWithCallback(identity: CallerType, callback: (suspend (Boolean) -> Unit)? = null) {
        // The lock covers recording the identity, taking any pending stop and scheduling this
        // coroutine; the body runs later on the IO scope.
        identities.add(identity)
        // Taking the job and nulling the field under the lock means a later releaseIdentity
        // schedules a fresh stop rather than seeing this one.
        val pendingStop = stopNativeServiceJOb
        stopNativeServiceJOb = null
        CoroutineScopes.ioScope.launch {
            // 如果停止任务还在则取消该任务
            pendingStop?.let { job ->
                if (job.isActive) {
                    Log.i("DFC_DFCNativeServiceManager", "registerIdentity: cancel stopNativeServiceJOb = " +
                        "$job and set null")
                    // Wait for a pending delayed stop to finish cancelling before touching the
                    // prop, so it cannot turn the prop off after this registration.
                    job.cancelAndJoin()
                }
            }

            Log.i("DFC_DFCNativeServiceManager", "registerIdentity register $identity")
            if (isDfcServiceCtrlEnabled()) {
                // The property is already on and nobody waits for the service, so there is nothing
                // left to do.
                if (callback == null) {
                    Log.i("DFC_DFCNativeServiceManager", "registerIdentity: isDFCNativeServiceEnable " +
                        "current is true")
                    return@launch
                }
                if (!ServiceManagerHelper.hasService("DfcNativeService")) {
                    observeServiceRunning(callback)
                } else {
                    Log.i("DFC_DFCNativeServiceManager", "registerIdentity: service is running. immediate execution.")
                    callback.invoke(true)
                }
            } else {
                // 2.1 设置prop值
                SystemProps.setString("sys.dfcservice.ctrl", "true")
                // Nothing waits for the service here; the property write alone requests it.
                if (callback == null) {
                    Log.i("DFC_DFCNativeServiceManager", "registerIdentity: isDFCNativeServiceEnable set true")
                    return@launch
                }
                // 2.2 observe 等待
                observeServiceRunning(callback)
            }
        }
    }

    @Synchronized
    fun releaseIdentity(identity: CallerType) {
        // Unknown or already released identities are ignored, so a repeated release cannot
        // schedule a stop.
        if (!identities.contains(identity)) {
            return
        }
        identities.remove(identity)
        Log.i("DFC_DFCNativeServiceManager", "releaseIdentity release = $identity")
        if (identities.size == 0) {
            // A stop already counting down keeps its original 20 s deadline instead of being
            // restarted.
            if (stopNativeServiceJOb?.isActive == true) {
                Log.i("DFC_DFCNativeServiceManager", "releaseIdentity: stopNativeServiceJOb = $stopNativeServiceJOb")
                return
            }
            Log.i("DFC_DFCNativeServiceManager", "releaseIdentity: will stop service after " +
                "20000 ms")
            // After 20000 ms it stops the duplicate scan, duplicate fetch and compression work,
            // then writes false to the property; a registration in between cancels it through
            // cancelAndJoin.
            stopNativeServiceJOb = CoroutineScopes.mainScope.launch {
                delay(20000L)
                // stop 查重 任务
                DFCManager.instance.forceStopScanDuplicateFiles()
                DFCManager.instance.stopGetDuplicateFiles()
                // stop 压缩 任务
                DFCManager.instance.forceStopCompressDuplicateFiles()
                SystemProps.setString("sys.dfcservice.ctrl", "false")
                Log.i("DFC_DFCNativeServiceManager", "releaseIdentity: real stop native service")
            }
        }
    }

    companion object {
        @Volatile
        private var instance: NativeServiceManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): NativeServiceManager {
            // The getter is @Synchronized, so concurrent first calls still create only one
            // instance.
            if (null == instance) {
                instance = NativeServiceManager()
            }
            return instance!!
        }
    }
}
