/*
 * Mutable holder for one video-clean entry's display and launch data. Every field starts null or
 * zero and is filled through setters with no validation, so callers read back exactly what was
 * last set.
 */
package com.miui.optimizecenter.videoclean.model;

import android.graphics.drawable.Drawable;

/**
 * 视频清理入口条目的简单数据类
 */
public class VideoCleanItem {
    /**
     * Identifier string for the entry; the factory gives each entry it builds a distinct one.
     */
    private String key;
    private long size;
    private Drawable icon; // 图标
    private CharSequence title; // 显示的标题
    private CharSequence summary; // 显示的摘要
    /**
     * Holds an intent action name; the factory sets a different one on each entry.
     */
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return this.title;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public CharSequence getSummary() {
        return this.summary;
    }
}
