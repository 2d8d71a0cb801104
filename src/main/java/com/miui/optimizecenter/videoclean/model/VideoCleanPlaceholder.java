package com.miui.optimizecenter.videoclean.model;

/**
 * 占位类
 */
public class VideoCleanPlaceholder {
}
