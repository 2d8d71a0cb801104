/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.miui.optimizecenter.settings;

public abstract class EngineListBase {
}
