/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.miui.optimizecenter.selmevio;

public abstract class AbstractSelmeVioAdapter {
}
