/*
 * Empty abstract base type that declares no fields or methods.
 */
package com.miui.optimizecenter.manager.engine.tencent;

public abstract class AbsTencentBase{
}
