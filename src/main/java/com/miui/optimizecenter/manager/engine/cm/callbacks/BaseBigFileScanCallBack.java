/*
 * Base class letting big-file callbacks extend the SDK's IBigFileCallback binder stub.
 */
package com.miui.optimizecenter.manager.engine.cm.callbacks;

import com.alterel.sdk.IBigFileCallback;

public abstract class BaseBigFileScanCallBack extends IBigFileCallback.Stub {
}
