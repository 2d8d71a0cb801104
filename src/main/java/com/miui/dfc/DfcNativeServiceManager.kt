/*
 * Keeps a count of registered identities and drives the sys.dfcservice.ctrl property to match: the
 * first registration sets it to true, and 20000 ms after the last release it is set to false.
 * registerIdentity first cancels any pending stop. On the secondary scope it then either invokes
 * the caller's callback at once or queues it in deque. A single observer, guarded by isObserving,
 * polls every 500 ms until the service runs and then answers every queued callback with true. On
 * timeout or exception it answers them with false. getInstance hands out the single shared
 * manager.
 */
package com.miui.dfc

import android.util.Log
import com.miui.common.base.LazyServices
import com.miui.common.base.CallHelper.runWithTimeout
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import miui.dfc.Identity
import servicestate.ServiceStateUtils
import sysprop.SystemProperties2

class DfcNativeServiceManager private constructor() {

    @Volatile
    private var isObserving: Boolean = false

    @Volatile
    private var stopNativeServiceJob: Job? = null

    /**
     * A set, so registering the same identity twice keeps one entry, and a single releaseIdentity
     * call removes it.
     */
    @Volatile
    private var identities: MutableSet<Identity> = LinkedHashSet()

    // Callbacks waiting for the native service to come up
    @Volatile
    private var deque: ArrayDeque<suspend (Boolean) -> Unit> = ArrayDeque()

    private fun isDFCNativeServiceEnable(): Boolean {
        return SystemProperties2.getBoolean("sys.dfcservice.ctrl", false)
    }

    /**
     * Called only after the caller saw the service not running. addFirst plus removeFirst means
     * the newest waiter is answered first: callbacks A then B give deque [B, A], so B runs before
     * A.
     */
    private suspend fun observeServiceRunningSuspend(callBack: suspend (Boolean) -> Unit) {
        coroutineScope {
            try {
                Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: service is not running. add callBack to deque")
                deque.addFirst(callBack)
                Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: isObserve = " + isObserving)
                // Only one observer drains the deque at a time
                if (isObserving) {
                    // The callback just queued is answered by the loop already running.
                    return@coroutineScope
                }
                isObserving = true
                // Passes TIMEOUT (1500 ms) together with timeoutCallbackRunner as the alternative
                // path, whose log message names the same 1500.
                runWithTimeout(
                    TIMEOUT,
                    { observeStartedCallbacks() },
                    { timeoutCallbackRunner() }
                )
            } catch (exception: Exception) {
                Log.e("DFC_DFCNativeServiceManager", "observeServiceRunning: exception = " + exception)
                // Every callback still queued is told false and the observer flag is cleared.
                timeoutCallbackRunner()
            }
        }
    }

    private suspend fun observeStartedCallbacks() {
        // Poll until the native service reports running, then notify all waiting callbacks
        while (true) {
            if (ServiceStateUtils.isServiceRunning("DfcNativeService")) {
                Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: native service started." + "start to operate callBacks")
                break
            }
            Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: prop is true but service is not running.delay 500 ms")
            delay(500L)
        }
        // Size is rechecked on each pass, so callbacks queued while draining are also answered
        // with true.
        while (deque.size != 0) {
            Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: -> removeFirst value start")
            deque.removeFirst().invoke(true)
            Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: -> removeFirst value end")
        }
        // Clearing the flag lets the next caller that finds the service down start a fresh
        // observer.
        isObserving = false
    }

    private suspend fun timeoutCallbackRunner() {
        Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: timeout = 1500 that start native service fail")
        // Each remaining callback is told false, emptying the deque.
        while (deque.size != 0) {
            Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: -> timeout removeFirst value start")
            deque.removeFirst().invoke(false)
            Log.i("DFC_DFCNativeServiceManager", "observeServiceRunning: -> timeout removeFirst value end")
        }
        isObserving = false
    }

    @JvmOverloads
    @Synchronized
    fun registerIdentity(identity: Identity, callBack: (suspend (Boolean) -> Unit)? = null) {
        // The lock covers the identity set and the pending stop; the rest runs later on the secondary scope.
        val job = stopNativeServiceJob
        if (job != null) {
            // A pending stop is cancelled so the service keeps running
            if (job.isActive) {
                Log.i("DFC_DFCNativeServiceManager", "registerIdentity: cancel stopNativeServiceJOb = " + stopNativeServiceJob + " and set null")
                job.cancel()
            }
            stopNativeServiceJob = null
        }
        Log.i("DFC_DFCNativeServiceManager", "registerIdentity register $identity")
        identities.add(identity)
        LazyServices.getSecondary().launch {
            // Waits until a cancelled stop has actually finished. Its code after the delay has no
            // suspension point, so a stop already past its 20000 ms completes, and the property
            // read below sees the false it wrote.
            job?.cancelAndJoin()
            // When the property is already true, the property is left alone and only the callback
            // needs handling.
            if (isDFCNativeServiceEnable()) {
                if (callBack == null) {
                    Log.i("DFC_DFCNativeServiceManager", "registerIdentity: isDFCNativeServiceEnable current is true")
                    return@launch
                }
                if (!ServiceStateUtils.isServiceRunning("DfcNativeService")) {
                    observeServiceRunningSuspend(callBack)
                } else {
                    Log.i("DFC_DFCNativeServiceManager", "registerIdentity: service is running. immediate execution.")
                    callBack.invoke(true)
                }
            } else {
                // The service was off, so it is not checked for running; the callback always waits
                // through the observer.
                SystemProperties2.set("sys.dfcservice.ctrl", "true")
                if (callBack == null) {
                    Log.i("DFC_DFCNativeServiceManager", "registerIdentity: isDFCNativeServiceEnable set true")
                    return@launch
                }
                observeServiceRunningSuspend(callBack)
            }
        }
    }

    @Synchronized
    fun releaseIdentity(identity: Identity) {
        // Releasing an identity that is not registered does nothing.
        if (identities.contains(identity)) {
            identities.remove(identity)
            Log.i("DFC_DFCNativeServiceManager", "releaseIdentity release = " + identity)
            if (identities.size == 0) {
                // A stop is already scheduled, so a second one is not created.
                if (stopNativeServiceJob != null) {
                    Log.i("DFC_DFCNativeServiceManager", "releaseIdentity: stopNativeServiceJOb = " + stopNativeServiceJob)
                    return
                } else {
                    Log.i("DFC_DFCNativeServiceManager", "releaseIdentity: will stop service after 20000 ms")
                    // Stop the native service after a delay unless a new identity registers meanwhile
                    stopNativeServiceJob = LazyServices.getPrimary().launch {
                        delay(20000L)
                        DFCManager.instance.forceStopScanDuplicateFiles()
                        DFCManager.instance.stopGetDuplicateFiles()
                        DFCManager.instance.forceStopCompressDuplicateFiles()
                        SystemProperties2.set("sys.dfcservice.ctrl", "false")
                        Log.i("DFC_DFCNativeServiceManager", "releaseIdentity: real stop native service")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Milliseconds allowed for the native service to come up after a callback is queued.
         */
        private const val TIMEOUT: Long = 1500L

        @Volatile
        private var instance: DfcNativeServiceManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): DfcNativeServiceManager {
            // @Synchronized makes this check-then-create atomic, so concurrent first calls still
            // get one instance.
            if (instance == null) {
                instance = DfcNativeServiceManager()
            }
            return instance!!
        }
    }
}
