/*
 * Empty marker interface, implemented by MediaCache, that declares no methods.
 */
package com.miui.optimizecenter.selmevio.ads;

public interface CacheSource {
}
