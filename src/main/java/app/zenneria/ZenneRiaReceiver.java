/*
 * Entry point for the server's registration broadcast. On the matching action it reads the token
 * extra and hands it to the singleton, which binds if necessary and then registers on the
 * dispatcher thread.
 */
package app.zenneria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.logging.Logger;

public class ZenneRiaReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        Logger.verbose("ZenneRiaReceiver", "ZenneRiaReceiver onReceive");
        if ((intent != null) && ("com.miui.voiceassist.mvs.client.ACTION_RESGISTER_MVS".equals(intent.getAction())))
        {
            String token = intent.getStringExtra("EXTRA_REGISTER_TOKEN");
            ZenneRia.getInstance(context).registerToken(token);
        }
    }
}
