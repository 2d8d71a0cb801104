package app.zenneria;

import org.json.JSONObject;

/**
 * Filled by a worker task with the context JSON. result stays null if no answer is stored.
 */
class JsonHolder
{
    JSONObject result;
    final ZenneRiaImpl impl;

    JsonHolder(ZenneRiaImpl impl)
    {
        this.impl = impl;
    }
}
