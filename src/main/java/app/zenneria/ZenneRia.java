/*
 * Process-wide singleton facade over ZenneRiaImpl, and every public method delegates to it.
 * getInstance creates the instance under the class lock on the first call. ZenneRiaImpl keeps only
 * the application context, so the context passed in is not retained.
 */
package app.zenneria;

import android.content.Context;

import com.miui.voiceassist.mvs.common.AiState;
import com.miui.voiceassist.mvs.common.ErrorSource;
import com.miui.voiceassist.mvs.common.MvsAnswer;
import com.miui.voiceassist.mvs.common.intent.ClickAction;

import org.json.JSONObject;

public class ZenneRia
{
    private static ZenneRia instance;
    private ZenneRiaImpl impl;

    ZenneRia(Context context)
    {
        impl = new ZenneRiaImpl(context);
    }

    /**
     * Later calls ignore their context argument and return the instance created first.
     */
    public static ZenneRia getInstance(Context context)
    {
        synchronized (ZenneRia.class)
        {
            if (instance == null)
                instance = new ZenneRia(context);
            return instance;
        }
    }

    public void destroy()
    {
        impl.onDestroy();
    }

    public void setCallback(MvsCallback callback)
    {
        impl.setCallback(callback);
    }

    public void init()
    {
        impl.init();
    }

    /**
     * Reached from ZenneRiaReceiver when a registration broadcast arrives.
     */
    void registerToken(String token)
    {
        // Binds if needed, then queues registration with this token on the dispatcher thread.
        impl.initAndRegister(token);
    }

    /**
     * Hooks through which the service side reaches the app. ZenneRiaImpl waits at most one second
     * for each answer it collects through its dispatcher, so an answer that arrives later is not
     * returned to the server.
     */
    public abstract interface MvsCallback
    {
        public abstract ErrorSource onSpeechResult(MvsAnswer answer);

        public abstract ErrorSource onClickEvent(ClickAction action);

        public abstract void onAiState(AiState aiState);

        public abstract void onStop();

        public abstract void onServiceDestroyed();

        public abstract JSONObject getContextJson();
    }
}
