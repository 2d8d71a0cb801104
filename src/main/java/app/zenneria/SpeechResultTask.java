package app.zenneria;

import com.miui.voiceassist.mvs.common.MvsAnswer;

/**
 * Hands a speech result to the callback on the worker thread and wakes the waiting caller.
 */
class SpeechResultTask implements Runnable
{
    final ZenneRiaImpl impl;
    final ResultHolder holder;
    final MvsAnswer answer;

    SpeechResultTask(ZenneRiaImpl impl, ResultHolder holder, MvsAnswer answer)
    {
        this.impl = impl;
        this.holder = holder;
        this.answer = answer;
    }

    public void run()
    {
        ZenneRia.MvsCallback callback = this.impl.callback;
        synchronized (this.holder)
        {
            if (callback != null)
                this.holder.result = callback.onSpeechResult(this.answer);
            this.holder.notifyAll();
        }
    }
}
