/*
 * Base class letting residual callbacks extend the SDK's IResidualCallback binder stub.
 */
package com.miui.optimizecenter.manager.engine.cm.callbacks;

import com.alterel.sdk.IResidualCallback;

public abstract class BaseResidualScanCallBack extends IResidualCallback.Stub {
}
