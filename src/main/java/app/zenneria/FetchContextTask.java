package app.zenneria;

/**
 * Asks the callback for the context JSON on the worker thread and wakes the waiting caller.
 */
class FetchContextTask implements Runnable
{
    final ZenneRiaImpl impl;
    final JsonHolder holder;

    FetchContextTask(ZenneRiaImpl impl, JsonHolder holder)
    {
        this.impl = impl;
        this.holder = holder;
    }

    public void run()
    {
        ZenneRia.MvsCallback callback = this.impl.callback;
        synchronized (this.holder)
        {
            if (callback != null)
                this.holder.result = callback.getContextJson();
            this.holder.notifyAll();
        }
    }
}
