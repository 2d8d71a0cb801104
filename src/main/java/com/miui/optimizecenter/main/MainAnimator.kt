/*
 * Holds one fade and one slide ValueAnimator and passes each frame's value to the listeners of
 * that kind. Each start method replaces the previous animator of its kind and clears that kind's
 * listener list before starting, so listeners must be added after startFade or startSlide, not
 * before. cancelAll stops both animators, drops them and empties both lists. Adding null or a
 * listener already present does nothing.
 */
package com.miui.optimizecenter.main

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.view.animation.PathInterpolator

/**
 * 管理两组数值动画，并把每一帧的数值分发给已注册的监听器
 */
object MainAnimator {
    @JvmField
    var fadeAnimator: ValueAnimator? = null
    @JvmField
    var slideAnimator: ValueAnimator? = null

    private val fadeListeners = ArrayList<FadeListener>()
    private val slideListeners = ArrayList<SlideListener>()

    interface FadeListener {
        fun onFadeChanged(alpha: Float)
    }

    interface SlideListener {
        fun onSlideChanged(progress: Float)
    }

    @JvmStatic
    fun addFadeListener(listener: FadeListener?) {
        if (listener != null && !fadeListeners.contains(listener)) {
            fadeListeners.add(listener)
        }
    }

    @JvmStatic
    fun addSlideListener(listener: SlideListener?) {
        if (listener != null && !slideListeners.contains(listener)) {
            slideListeners.add(listener)
        }
    }

    @JvmStatic
    fun cancelAll() {
        cancelFade()
        cancelSlide()
    }

    private fun cancelFade() {
        fadeAnimator?.let {
            if (it.isRunning) it.cancel()
            it.removeAllUpdateListeners()
        }
        fadeAnimator = null
        fadeListeners.clear()
    }

    private fun cancelSlide() {
        slideAnimator?.let {
            if (it.isRunning) it.cancel()
            it.removeAllUpdateListeners()
        }
        slideAnimator = null
        slideListeners.clear()
    }

    @JvmStatic
    fun startFade(delayMs: Long) {
        // Alpha falls from 1 to 0.7 over 200 ms after delayMs, slowing toward the end with a
        // deceleration factor of 2.
        fadeAnimator?.let { if (it.isStarted) it.cancel() }
        fadeAnimator = ValueAnimator.ofFloat(1f, 0.7f).apply {
            duration = 200
            startDelay = delayMs
            interpolator = DecelerateInterpolator(2f)
            addUpdateListener { onFadeUpdate(it as ValueAnimator) }
        }
        // Any listener registered before this call is dropped here and gets no frames.
        fadeListeners.clear()
        fadeAnimator?.start()
    }

    private fun onFadeUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        for (listener in fadeListeners) {
            listener.onFadeChanged(alpha)
        }
    }

    @JvmStatic
    fun startSlide(delayMs: Long) {
        slideAnimator?.let { if (it.isStarted) it.cancel() }
        // Progress runs from 0 to 1 over 400 ms along a cubic Bezier curve with control points
        // (0.6, 0.35) and (0.19, 1).
        slideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = 400
            interpolator = PathInterpolator(0.6f, 0.35f, 0.19f, 1f)
            startDelay = delayMs
            addUpdateListener { onSlideUpdate(it as ValueAnimator) }
        }
        // As in startFade, listeners added before this call are dropped.
        slideListeners.clear()
        slideAnimator?.start()
    }

    private fun onSlideUpdate(animation: ValueAnimator) {
        val slideProgress = animation.animatedValue as Float
        for (listener in slideListeners) {
            listener.onSlideChanged(slideProgress)
        }
    }
}
