package app.zenneria;

import com.miui.voiceassist.mvs.common.AiState;

/**
 * Hands the assistant's state to the callback on the worker thread.
 */
class AiStateTask implements Runnable
{
    final ZenneRiaImpl impl;
    final AiState aiState;

    AiStateTask(ZenneRiaImpl impl, AiState aiState)
    {
        this.impl = impl;
        this.aiState = aiState;
    }

    public void run()
    {
        ZenneRia.MvsCallback callback = this.impl.callback;
        if (callback != null)
            callback.onAiState(this.aiState);
    }
}
