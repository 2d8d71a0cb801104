package work

import android.content.Context
import androidx.work.Data
import androidx.work.WorkManager
import androidx.work.WorkRequest

/** One work request, built with its input data and handed to WorkManager by enqueue. */
class WorkScheduler private constructor(private val context: Context, private val request: WorkRequest) {

    fun enqueue() {
        WorkManager.getInstance(context).enqueue(request)
    }

    companion object {
        class Builder(context: Context) {
            private val context: Context = context.applicationContext
            private var requestBuilder: WorkRequest.Builder<*, *>? = null
            private var inputData: Data? = null

            fun setRequestBuilder(builder: WorkRequest.Builder<*, *>): Builder {
                requestBuilder = builder
                return this
            }

            fun setInputData(data: Data): Builder {
                inputData = data
                return this
            }

            fun build(): WorkScheduler {
                val builder = requestBuilder!!
                inputData?.let { builder.setInputData(it) }
                return WorkScheduler(context, builder.build())
            }
        }
    }
}
