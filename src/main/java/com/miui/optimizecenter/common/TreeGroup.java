/*
 * Lets tree code ask a group node for its untyped child list.
 */
package com.miui.optimizecenter.common;

import java.util.List;

public interface TreeGroup {
    List getChilds();
}
