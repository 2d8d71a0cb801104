package com.miui.dfc.annotation

/**
 * 用于标注依赖 DFC 原生服务的方法。
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RelyDfcNativeService
