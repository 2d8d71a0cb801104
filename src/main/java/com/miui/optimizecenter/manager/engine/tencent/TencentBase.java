/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.miui.optimizecenter.manager.engine.tencent;

public abstract class TencentBase {
}
