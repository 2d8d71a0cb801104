/*
 * Declares an empty abstract type that no code here subclasses or instantiates.
 */
package com.miui.optimizecenter.appcleaner.selmevio;

public abstract class SelmeVioBase {

}
