/*
 * Declares an empty abstract base type with no members.
 */
package com.miui.optimizecenter.common;

public abstract class CommonBase {
}
