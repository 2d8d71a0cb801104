/*
 * Empty abstract base type with no members of its own.
 */
package com.miui.optimizecenter.common.base;

public abstract class BaseItem {
}
