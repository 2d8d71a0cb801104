/*
 * Mutable slot that a dispatcher task fills while the posting thread waits on its monitor.
 */
package app.zenneria;

import com.miui.voiceassist.mvs.common.ErrorSource;

class ResultHolder
{
    ErrorSource result;
    final ZenneRiaImpl impl;

    ResultHolder(ZenneRiaImpl impl)
    {
        this.impl = impl;
    }
}
