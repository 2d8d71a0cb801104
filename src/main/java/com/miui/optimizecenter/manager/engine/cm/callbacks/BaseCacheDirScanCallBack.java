/*
 * Base class letting cache callbacks extend the SDK's ICacheCallback binder stub.
 */
package com.miui.optimizecenter.manager.engine.cm.callbacks;

import com.alterel.sdk.ICacheCallback;

public abstract class BaseCacheDirScanCallBack extends ICacheCallback.Stub {
}
