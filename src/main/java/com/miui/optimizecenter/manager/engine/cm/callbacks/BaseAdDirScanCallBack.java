/*
 * Base class letting ad-directory callbacks extend the SDK's IAdDirCallback binder stub.
 */
package com.miui.optimizecenter.manager.engine.cm.callbacks;

import com.alterel.sdk.IAdDirCallback;

public abstract class BaseAdDirScanCallBack extends IAdDirCallback.Stub {
}
