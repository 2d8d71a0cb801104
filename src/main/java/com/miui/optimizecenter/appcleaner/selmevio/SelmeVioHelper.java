/*
 * Declares an abstract helper type with no members, so it cannot be instantiated.
 */
package com.miui.optimizecenter.appcleaner.selmevio;

public abstract class SelmeVioHelper {}
