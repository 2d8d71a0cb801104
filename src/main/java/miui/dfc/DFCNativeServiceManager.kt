/*
 * Keeps the native service requested while any Identity is registered, by writing the boolean
 * system property sys.dfcservice.ctrl. registerIdentity adds to the pool, cancels any pending
 * delayed stop and sets the property to true when it is false. A given callback either gets true
 * at once or is queued for observeServiceRunning, which polls the service status and drains the
 * queue. releaseIdentity removes an identity, and when the pool empties it schedules one
 * background job that stops DFCManager work and writes false after 20 s. The instance lock guards
 * the pool and the stop-job field.
 */
package miui.dfc

import android.util.Log

import androidx.annotation.WorkerThread

import com.miui.common.base.AppCoroutineScopes
import com.miui.common.base.CoroutineHelper

import f6.ServiceStatus

import h6.SystemProp

import java.util.LinkedHashSet

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 维护native service 状态的类
 * 维护对象：
 * 1. DfcNativeService
 * 2. sys.dfcservice.ctrl
 */

class DFCNativeServiceManager private constructor() {
    companion object{
        const val TAG = "DFC_DFCNativeServiceManager";

        const val INTERVAL_TIME = 500L

        const val TIMEOUT_SERVICE_START = 1500L

        const val STOP_SERVICE_TIME = 20*1000L

        /**
         * The lock on the companion makes two first callers get the same object.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(): DFCNativeServiceManager {
            if (instance == null){
                instance = DFCNativeServiceManager()
            }
            return instance!!
        }

        @Volatile private var instance :DFCNativeServiceManager? = null
    }

    //当前已注册的 Identity
    @Volatile
    private var identityPool: MutableSet<Identity> = LinkedHashSet<Identity>()

    /**
     * releaseIdentity sets this when the pool empties, and every registerIdentity clears it. While
     * it is non-null, a further empty-pool release schedules nothing.
     */
    @Volatile
    private var stopNativeServiceJOb: Job? = null

    /**
     * Callbacks waiting for the service to run. addFirst with removeFirst runs the newest first:
     * if A then B are queued, B is invoked before A.
     */
    @Volatile
    private var callBackDeque = ArrayDeque<suspend (Boolean) -> Unit>()

    /**
     * True while one poll is running. Later callers only enqueue, and that poll serves their
     * callbacks.
     */
    @Volatile
    private var isObserve = false

    @JvmOverloads
    fun registerIdentity(identity: Identity, @WorkerThread callBack :(suspend (Boolean) -> Unit)? = null) {
        synchronized(this){
            // The lock covers the identity pool and taking the pending stop; the rest runs later
            // on the main scope. This is a set, so registering the same identity twice keeps one
            // entry, and one release removes it. Clearing the field lets a later release schedule
            // a new stop.
            identityPool.add(identity)
            val pendingStop = stopNativeServiceJOb
            stopNativeServiceJOb = null
            AppCoroutineScopes.main().launch {
                pendingStop?.let {
                    if (it.isActive){
                        Log.i(TAG, "registerIdentity: cancel stopNativeServiceJOb = ${it} and set null")
                        // Wait for the pending delayed stop to finish cancelling so it cannot set
                        // the prop to false after this registration.
                        it.cancelAndJoin()
                    }
                }

                Log.i(TAG, "registerIdentity register $identity")

                // The property can already be true while the service is not yet running. The
                // callback then waits on the poll instead of getting true.
                if (isDFCNativeServiceEnable()){
                    if (callBack == null){
                        Log.i(TAG, "registerIdentity: isDFCNativeServiceEnable current is true")
                        return@launch
                    }
                    if (!ServiceStatus.isRunning("DfcNativeService")){
                        observeServiceRunning(callBack)
                    }else{
                        Log.i(TAG, "registerIdentity: service is running. immediate execution.")
                        callBack(true)
                    }
                }else{
                    // Only this branch writes true. The service status is not checked right after
                    // the write, so a callback always goes through the poll.
                    SystemProp.set("sys.dfcservice.ctrl","true")
                    if (callBack == null){
                        Log.i(TAG, "registerIdentity: isDFCNativeServiceEnable set true")
                        return@launch
                    }

                    observeServiceRunning(callBack)
                }
            }
        }
    }

    /**
     * An identity that is not in the pool is ignored, so a second release of the same identity
     * does nothing.
     */
    @Synchronized
    fun releaseIdentity(identity: Identity) {
        if ( !identityPool.contains(identity)){
            return
        }
        identityPool.remove(identity)
        Log.i(TAG, "releaseIdentity release = $identity")
        if (identityPool.size == 0){
            // A stop job is already set, so no second job is made.
            stopNativeServiceJOb?.let {
                Log.i(TAG, "releaseIdentity: stopNativeServiceJOb = $stopNativeServiceJOb")
                return
            }
            Log.i(TAG, "releaseIdentity: will stop service after $STOP_SERVICE_TIME ms")
            // Runs on the background scope after 20000 ms. DFCManager scan, fetch and compress
            // work is stopped before the property is written false.
            stopNativeServiceJOb = AppCoroutineScopes.background().launch {
                delay(STOP_SERVICE_TIME)
                DFCManager.getInstance().forceStopScanDuplicateFiles()
                DFCManager.getInstance().stopGetDuplicateFiles()
                DFCManager.getInstance().stopCompressDuplicateFiles()
                SystemProp.set("sys.dfcservice.ctrl", "false")
                Log.i(TAG, "releaseIdentity: real stop native service")
            }
        }
    }

    /**
     * An unset property reads as false.
     */
    private fun isDFCNativeServiceEnable() = SystemProp.getBoolean("sys.dfcservice.ctrl",false)

    /**
     * The first caller suspends until the queue is drained. Callers that arrive while a poll runs
     * return at once after queuing.
     */
    private suspend fun observeServiceRunning(@WorkerThread callBack : suspend (Boolean) -> Unit) = coroutineScope {
        Log.i(TAG, "observeServiceRunning: service is not running. add callBack to deque")
        callBackDeque.addFirst(callBack)
        Log.i(TAG, "observeServiceRunning: isObserve = $isObserve")
        if (isObserve){
            return@coroutineScope
        }
        isObserve = true

        // It checks every 500 ms for up to 1500 ms. On timeout or an exception every queued
        // callback gets false.
        try {
        CoroutineHelper.withTimeoutOrElse(TIMEOUT_SERVICE_START,{
            while (!ServiceStatus.isRunning("DfcNativeService")){
                Log.i(TAG, "observeServiceRunning: prop is true but service is not running." +
                        "delay $INTERVAL_TIME ms")
                delay(INTERVAL_TIME)
            }
            Log.i(TAG, "observeServiceRunning: native service started.start to operate callBacks")
            // This also drains callbacks queued by other callers during the poll. Each suspend
            // callback finishes before the next one starts.
            while (callBackDeque.size != 0){
                callBackDeque.removeFirst().invoke(true)
            }
            // Resetting the flag lets a later caller start a new poll.
            isObserve = false
        },{
            Log.i(TAG, "observeServiceRunning: timeout = $TIMEOUT_SERVICE_START that start native service fail")
            while (callBackDeque.size != 0){
                callBackDeque.removeFirst().invoke(false)
            }
            isObserve = false
        })
        } catch (e: Exception) {
            Log.e(TAG, "observeServiceRunning: exception = $e")
            // The queue is drained with false, so no waiting caller is left without an answer.
            while (callBackDeque.size != 0){
                callBackDeque.removeFirst().invoke(false)
            }
            isObserve = false
        }
    }
}
