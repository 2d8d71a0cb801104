package app.zenneria;

/**
 * Answers the server's result query on the worker thread: the session is over, so the callback is
 * told to stop; the waiting caller is woken.
 */
class QueryResultTask implements Runnable
{
    final ZenneRiaImpl impl;
    final ResultHolder holder;

    QueryResultTask(ZenneRiaImpl impl, ResultHolder holder)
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
                callback.onStop();
            this.holder.notifyAll();
        }
    }
}
