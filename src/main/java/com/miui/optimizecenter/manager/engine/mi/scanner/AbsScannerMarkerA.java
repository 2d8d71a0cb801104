/*
 * Declares an abstract class with no members, so only its subclasses can be instantiated.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

public abstract class AbsScannerMarkerA {

}
