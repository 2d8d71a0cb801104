package task

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

/** Handle of a task handed to app.clean2.TaskExecutor.submit. */
class CancelableTask(private val job: Job) {
    fun cancel(cause: CancellationException?) = job.cancel(cause)

    fun isCancelled(): Boolean = job.isCancelled
}
