/*
 * Empty PadFragment subclass that adds no fields or behaviour of its own.
 */
package com.miui.optimizecenter.cleanup;

import com.miui.common.base.PadFragment;

public class CleanBase extends PadFragment {
}
