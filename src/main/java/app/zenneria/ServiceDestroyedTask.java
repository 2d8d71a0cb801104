package app.zenneria;

/**
 * Tells the callback that was current at teardown that the voice service is gone.
 */
class ServiceDestroyedTask implements Runnable
{
    final ZenneRiaImpl impl;
    final ZenneRia.MvsCallback callback;

    ServiceDestroyedTask(ZenneRiaImpl impl, ZenneRia.MvsCallback callback)
    {
        this.impl = impl;
        this.callback = callback;
    }

    public void run()
    {
        if (this.callback != null)
            this.callback.onServiceDestroyed();
    }
}
