package app.zenneria;

import com.miui.voiceassist.mvs.common.ErrorSource;

/**
 * Filled by a worker task with the answer to a click event. result stays null if no answer is stored.
 */
class ClickResultHolder
{
    ErrorSource result;
    final ZenneRiaImpl impl;

    ClickResultHolder(ZenneRiaImpl impl)
    {
        this.impl = impl;
    }
}
