/*
 * Binder connection callbacks for the service binding in ZenneRiaImpl, writing directly into its
 * package-visible fields.
 */
package app.zenneria;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import app.logging.Logger;

import com.miui.voiceassist.mvs.common.IMvsTransition;

class MvsServiceConnection implements ServiceConnection
{
    final ZenneRiaImpl impl;

    MvsServiceConnection(ZenneRiaImpl impl)
    {
        this.impl = impl;
    }

    public void onServiceConnected(ComponentName name, IBinder service)
    {
        Logger.debug("ZenneRiaImpl", "onServiceConnected");
        synchronized (this.impl.transitionLock)
        {
            // The proxy is stored under transitionLock, so sendToTransition and unbindMvsService
            // see either no proxy or a complete one.
            this.impl.transition = IMvsTransition.Stub.asInterface(service);
        }
        this.impl.binding = false;
        // A token that arrived before the bind completed is replayed now and then cleared, so it
        // is registered once.
        if (!TextUtils.isEmpty(this.impl.pendingToken))
        {
            this.impl.initAndRegister(this.impl.pendingToken);
            this.impl.pendingToken = null;
        }
    }

    public void onServiceDisconnected(ComponentName name)
    {
        Logger.debug("ZenneRiaImpl", "onServiceDisconnected");
        // onDestroy unbinds while transition is still set; the fields are then cleared, and
        // resetting binding lets the next init bind again.
        this.impl.onDestroy();
        this.impl.transition = null;
        this.impl.registeredTransition = null;
        this.impl.binding = false;
    }
}
