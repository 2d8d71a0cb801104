package app.zenneria;

import app.logging.Logger;

/**
 * Records on the worker thread that the voice service accepted this client.
 */
class NotifyRegisteredTask implements Runnable
{
    final ZenneRiaImpl impl;

    NotifyRegisteredTask(ZenneRiaImpl impl)
    {
        this.impl = impl;
    }

    public void run()
    {
        Logger.info("ZenneRiaImpl", "registered on MvsService");
    }
}
