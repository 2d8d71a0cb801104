package app.zenneria;

import com.miui.voiceassist.mvs.common.ErrorSource;

/**
 * Filled by a worker task with the answer to a result query. result stays null if no answer is stored.
 */
class QueryResultHolder
{
    ErrorSource result;
    final ZenneRiaImpl impl;

    QueryResultHolder(ZenneRiaImpl impl)
    {
        this.impl = impl;
    }
}
