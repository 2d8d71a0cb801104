/*
 * A process-wide singleton runs two animations: a scale from 1 down to 0.7 over 200 ms and a fade
 * progress from 0 to 1 over 400 ms, each after a caller-given delay. Each start call cancels the
 * previous animator of its kind, then forwards every frame's value to that kind's listener list.
 * reset cancels both and empties both lists.
 */
package com.miui.optimizecenter.main

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import anim.CubicBezierInterpolator

object AnimationController {

    interface ScaleListener {
        fun onScale(scale: Float)
    }

    interface ProgressListener {
        fun onProgress(progress: Float)
    }

    private val scaleListeners = mutableListOf<ScaleListener>()
    private val fadeListeners = mutableListOf<ProgressListener>()
    @JvmField
    var scaleAnimator: ValueAnimator? = null
    @JvmField
    var fadeAnimator: ValueAnimator? = null

    @JvmStatic
    fun addScaleListener(listener: ScaleListener?) {
        // Null and already-registered listeners are skipped, so each listener is called at most
        // once per frame.
        if (listener != null && !scaleListeners.contains(listener)) {
            scaleListeners.add(listener)
        }
    }

    @JvmStatic
    fun addFadeListener(listener: ProgressListener?) {
        if (listener != null && !fadeListeners.contains(listener)) {
            fadeListeners.add(listener)
        }
    }

    @JvmStatic
    fun reset() {
        cancelScale()
        cancelFade()
    }

    private fun cancelScale() {
        scaleAnimator?.run {
            if (isRunning) cancel()
            // Detaching the update listeners means the dropped animator no longer holds the
            // dispatch lambda once it is set to null.
            removeAllUpdateListeners()
            scaleAnimator = null
        }
        scaleListeners.clear()
    }

    private fun cancelFade() {
        fadeAnimator?.run {
            if (isRunning) cancel()
            removeAllUpdateListeners()
            fadeAnimator = null
        }
        fadeListeners.clear()
    }

    @JvmStatic
    fun startScale(delay: Long) {
        scaleAnimator?.let { if (it.isStarted) it.cancel() }

        val animator = ValueAnimator.ofFloat(1f, 0.7f).apply {
            this.duration = 200L
            startDelay = delay
            this.interpolator = DecelerateInterpolator(2f)
        }
        scaleAnimator = animator

        // The clear runs before start, so listeners registered before this call are dropped and
        // only ones added afterwards receive this run's values.
        scaleListeners.clear()

        animator.addUpdateListener { dispatchScale(it) }

        animator.start()
    }

    private fun dispatchScale(animation: ValueAnimator) {
        // The cast holds because the animator was built with ofFloat; halfway through the scale,
        // for example, listeners get a value between 1 and 0.7.
        val value = animation.animatedValue as Float
        scaleListeners.forEach { it.onScale(value) }
    }

    @JvmStatic
    fun startFade(delay: Long) {
        fadeAnimator?.let { if (it.isStarted) it.cancel() }

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 400L
            interpolator = CubicBezierInterpolator(0.6f, 0.35f, 0.19f, 1f)
            startDelay = delay
        }
        fadeAnimator = animator

        animator.addUpdateListener { dispatchFade(it) }

        fadeListeners.clear()

        animator.start()
    }

    private fun dispatchFade(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        fadeListeners.forEach { it.onProgress(value) }
    }
}
