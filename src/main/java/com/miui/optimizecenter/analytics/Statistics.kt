/*
 * Batches events in a locked in-memory list and uploads them once things go quiet. Each onEvent
 * call appends one event, cancels the pending job and schedules syncEvent 20 seconds later, so a
 * burst goes out as one batch. syncEvent takes and clears the list, builds a JSON array of id, ts
 * and data objects, and posts it with a random tid. International builds record nothing.
 */
package com.miui.optimizecenter.analytics

import android.content.Context
import androidx.annotation.WorkerThread
import app.clean2.TaskExecutor
import app.util2.HttpClient
import config.ServerUrls
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import miui.os.Build
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

object Statistics {

    private val DEBUG = false
    private val TAG = "Statistics"

    private val SALT = "YOUR_STATISTICS_SALT"
    private val URL: String = ServerUrls.statisticsUrl()

    private var sCacheEvents = ArrayList<Event>()
    private var mLock = Any()

    private var mJob : Job? = null

    @JvmStatic
    fun onEvent(context: Context?, event: String?, values: Map<String, String>?) {
        if (Build.IS_INTERNATIONAL_BUILD) return
        val evt = Event()
        evt.event = event
        evt.values = values
        evt.time = System.currentTimeMillis()
        synchronized(mLock) {
            sCacheEvents.add(evt)
        }
        
        // Cancelling restarts the 20-second wait from the latest event.
        mJob?.cancel()
        mJob = TaskExecutor.getInstance().executeDelayed({ syncEvent() }, 20 * 1000L)
    }

    @WorkerThread
    private suspend fun syncEvent(): Job = coroutineScope {
        launch {
            val events: ArrayList<Event>
            synchronized(mLock) {
                // Copying and clearing under the lock lets onEvent keep adding while this batch is
                // sent.
                events = ArrayList(sCacheEvents)
                sCacheEvents.clear()
            }
            if (events.size == 0) return@launch
            val data: String
            val tid: String

            try {
                val eventsArr = JSONArray()
                val n = events.size
                for (i in 0..<n) {
                    val item = events[i]
                    val obj = JSONObject()
                    obj.put("id", item.event)
                    obj.put("ts", item.time)
                    // A null map becomes an empty one, so each entry still has a data object.
                    if (item.values == null) {
                        item.values = HashMap()
                    }
                    obj.put("data", JSONObject(item.values))
                    eventsArr.put(obj)
                }
                data = eventsArr.toString()
                // The tid is made once per batch, so a retry sends the same tid.
                tid = UUID.randomUUID().toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return@launch
            }

            try {
                var ok = false
                var times = 0
                // At most two attempts: one at once and one after a 60-second wait. If both fail,
                // the batch is dropped.
                while (times < 2 && !ok) {
                    if (times > 0) {
                        try {
                            delay(60 * 1000L)
                        } catch (e: CancellationException) {
                            // A newer job takes over this batch.
                            synchronized(mLock) { sCacheEvents.addAll(0, events) }
                            // The events were put back at the front, so the next run sends them
                            // before newer ones. Rethrowing lets the cancellation finish.
                            throw e
                        }
                    }
                    times++
                    try {
                        val params = HashMap<String, String>()
                        params["data"] = data
                        params["tid"] = tid
                        params["ns"] = "sc"
                        val result = HttpClient.request(params, URL, SALT)
                        val obj = JSONObject(result)
                        val code = obj.optInt("code")
                        // Only code 200 counts as success. Any other code, or a reply that fails
                        // to parse, leads to the retry.
                        if (code == 200) {
                            ok = true
                            break
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * One queued event: its id, optional string data and wall-clock time in milliseconds.
     */
    private class Event {
        var event: String? = null
        var values: Map<String, String>? = null
        var time: Long = 0
    }
}
