package com.miui.optimizecenter.common;

/**
 * Marks a model whose children an expandable list shows under it.
 */
public interface ExpandableGroup {
}
