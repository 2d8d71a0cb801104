/*
 * Runnable posted to the dispatcher thread so that registerCallback runs with the given token away
 * from the caller's thread.
 */
package app.zenneria;

class RegisterTask implements Runnable
{
    final String token;
    final ZenneRiaImpl impl;

    RegisterTask(ZenneRiaImpl impl, String token)
    {
        this.impl = impl;
        this.token = token;
    }

    public void run()
    {
        this.impl.registerCallback(this.token);
    }
}
