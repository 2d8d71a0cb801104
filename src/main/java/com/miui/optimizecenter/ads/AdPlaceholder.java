package com.miui.optimizecenter.ads;

/**
 * 占位
 */
class AdPlaceholder {
}
