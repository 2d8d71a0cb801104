/*
 * Declares an abstract configuration type with no fields or methods.
 */
package com.miui.optimizecenter.appcleaner.selmevio;

public abstract class SelmeVioConfig{}
