package app.clean2

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import task.CancelableTask

/**
 * The app's shared background executor: plain runnables and coroutines run on one pool of
 * worker threads.
 */
class TaskExecutor private constructor() {
    private val counter = AtomicInteger(1)
    private val pool: ExecutorService = Executors.newFixedThreadPool(4, ThreadFactory { r ->
        Thread(r, "TaskExecutor #" + counter.getAndIncrement())
    })
    private val scope = CoroutineScope(SupervisorJob() + pool.asCoroutineDispatcher())

    @JvmOverloads
    fun execute(runnable: Runnable, delayMillis: Long = 0L) {
        if (delayMillis <= 0L) {
            pool.execute(runnable)
        } else {
            scope.launch {
                delay(delayMillis)
                runnable.run()
            }
        }
    }

    fun post(runnable: Runnable) = execute(runnable)

    fun executeOnWorker(runnable: Runnable) = execute(runnable)

    fun runInBackground(runnable: Runnable) = execute(runnable)

    /** Runs the task on the pool; the returned handle cancels it while it is still waiting. */
    fun submit(runnable: Runnable): CancelableTask = CancelableTask(scope.launch { runnable.run() })

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    fun executeDelayed(block: suspend CoroutineScope.() -> Unit, delayMillis: Long): Job = scope.launch {
        delay(delayMillis)
        block()
    }

    companion object {
        private val sInstance by lazy { TaskExecutor() }

        @JvmStatic
        fun getInstance(): TaskExecutor = sInstance

        @JvmStatic
        fun getExecutor(): ExecutorService = sInstance.pool
    }
}
