package com.miui.optimizecenter.common;

import java.util.List;

/**
 * Marks a model whose children an expandable list shows under it.
 */
public interface ExpandableGroup {
    List getChilds();
}
