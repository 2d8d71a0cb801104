package app.zenneria;

import com.miui.voiceassist.mvs.common.intent.ClickAction;

/**
 * Hands a click event to the callback on the worker thread and wakes the waiting caller.
 */
class ClickEventTask implements Runnable
{
    final ZenneRiaImpl impl;
    final ResultHolder holder;
    final ClickAction action;

    ClickEventTask(ZenneRiaImpl impl, ResultHolder holder, ClickAction action)
    {
        this.impl = impl;
        this.holder = holder;
        this.action = action;
    }

    public void run()
    {
        ZenneRia.MvsCallback callback = this.impl.callback;
        synchronized (this.holder)
        {
            if (callback != null)
                this.holder.result = callback.onClickEvent(this.action);
            this.holder.notifyAll();
        }
    }
}
