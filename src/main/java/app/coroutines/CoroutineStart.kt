/*
 * Starts a suspend lambda on the calling thread without dispatching and reports its outcome to a
 * continuation or as a direct return value. startCoroutineCancellable resumes the given completion
 * itself. The two ScopeCoroutine helpers finish the scope through makeCompletingOnce, then return
 * the result or COROUTINE_SUSPENDED, or throw. The IgnoreTimeout variant differs only when the
 * scope was cancelled by its own timeout.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * 在当前线程直接启动协程,不经过调度器
 * @param completion 接收协程的挂起和恢复的[Continuation]
 */
fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>
) {
    // Wraps completion for debug probes, and every later resume goes through this wrapper.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Installs the context's thread elements only for the synchronous part of the start; the
        // returned old value is restored in finally even if the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw before the first suspension goes to the completion instead of the caller, and
        // return keeps the completion from being resumed a second time.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: R, block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
    else {
        val state = makeCompletingOnce(result)
        // While children are still running, the scope completes later and the caller is told to
        // suspend.
        if (state === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED
        else {
            if (state is CompletedExceptionally) throw state.cause
            state.unboxState()
        }
    }
}

internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(
    receiver: R, block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            val state = makeCompletingOnce(result)
            when {
                state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                state is CompletedExceptionally -> {
                    val cause = state.cause
                    // Example: the block catches its own timeout and returns 5, so the state holds
                    // the timeout, yet 5 is returned.
                    if (cause is TimeoutCancellationException && cause.coroutine === this) {
                        // 本协程自身超时:抛出代码块自身的异常,否则返回其结果
                        if (result is CompletedExceptionally) throw result.cause
                        return result
                    }
                    throw cause
                }
                else -> state.unboxState()
            }
        }
    }
}
