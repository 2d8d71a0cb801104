/*
 * Client side of a bind-and-register handshake with a remote service in another package, and the
 * dispatcher of that service's messages to the app callback. init starts a BackgroundWorker and
 * binds. Once MvsServiceConnection stores the transition proxy, registerCallback sends a what-1
 * request carrying a fresh TransitionStub, and a what-2 reply makes that stub
 * registeredTransition. The service then calls transit on the stub, and requests that need an app
 * answer are posted to the worker while the binder thread waits up to one second. transitionLock
 * guards the proxy and dispatcherLock guards the worker; onDestroy unregisters, unbinds and
 * reports destruction to the callback.
 */
package app.zenneria;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.logging.Logger;

import com.miui.voiceassist.mvs.common.AiState;
import com.miui.voiceassist.mvs.common.BackgroundWorker;
import com.miui.voiceassist.mvs.common.ErrorSource;
import com.miui.voiceassist.mvs.common.IMvsTransition;
import com.miui.voiceassist.mvs.common.MvsAnswer;
import com.miui.voiceassist.mvs.common.MvsError;
import com.miui.voiceassist.mvs.common.Transition;
import com.miui.voiceassist.mvs.common.intent.ClickAction;

import org.json.JSONException;
import org.json.JSONObject;

class ZenneRiaImpl
{
    /**
     * Token received while no proxy was connected; MvsServiceConnection replays it through
     * initAndRegister once the proxy arrives.
     */
    String pendingToken;
    private String packageName;
    private Context context;
    ZenneRia.MvsCallback callback;
    /**
     * Proxy to the remote service; null means not connected, and every outgoing request goes
     * through it.
     */
    IMvsTransition transition;
    private Object callbackLock = new Object();
    Object transitionLock       = new Object();
    Object dispatcherLock       = new Object();
    /**
     * Created by the first init and not cleared anywhere here, so anything posted before init is
     * dropped.
     */
    BackgroundWorker dispatcher;
    /**
     * Stub that the service accepted. Non-null means registered, and sendToServer sends to it; it
     * is volatile because registerCallback reads it outside any lock.
     */
    volatile IMvsTransition registeredTransition;
    /**
     * Set just before bindService and cleared by the connection callbacks, or here when
     * bindService returns false.
     */
    boolean binding;
    private ServiceConnection connection = new MvsServiceConnection(this);

    ZenneRiaImpl(Context context)
    {
        this.context   = context.getApplicationContext();
        this.packageName   = this.context.getPackageName();
        this.binding       = false;
    }

    /**
     * Posts FetchContextTask and blocks the calling binder thread for at most 1000 ms. The result
     * stays null on timeout, on interrupt, or when there is no dispatcher. The null check under
     * the holder's monitor skips the wait when the result is already present. dispatcherLock stays
     * held during the wait, so other posts block until it ends.
     */
    private JSONObject fetchContextJson()
    {
        JsonHolder contextJsonHolder = new JsonHolder(this);

        synchronized (this.dispatcherLock)
        {
            if (dispatcher != null)
            {
                this.dispatcher.post(new FetchContextTask(this, contextJsonHolder));
                synchronized (contextJsonHolder)
                {
                    if (contextJsonHolder.result == null)
                        try
                        {
                            contextJsonHolder.wait(1000L);
                        }
                        catch (InterruptedException interruptedException)
                        {
                            Logger.errorWithThrowable("ZenneRiaImpl", interruptedException.toString(), interruptedException);
                        }
                }
            }
        }

        return contextJsonHolder.result;
    }

    /**
     * Returns -1 when the server package is not installed and 0 when no info is returned; both
     * values are below O, so startMvsService falls back to startService.
     */
    private int getServerTargetSdk()
    {
        int targetSdk;
        try
        {
            PackageManager packageManager = this.context.getPackageManager();
            ApplicationInfo info     = packageManager.getApplicationInfo("com.miui.voiceassist", 0);
            if (info != null)
                targetSdk = info.targetSdkVersion;
            else
                targetSdk = 0;
        }
        catch (android.content.pm.PackageManager.NameNotFoundException exception)
        {
            targetSdk = -1;
        }

        return targetSdk;
    }

    private void bindMvsService()
    {
        Logger.verbose("ZenneRiaImpl", "bindMvs is binding = " + this.binding);
        // A bind already in progress suppresses a second one, so repeated init calls produce one
        // bindService.
        if (this.binding)
            return;

        Intent intent = new Intent();
        intent.setClassName("com.miui.voiceassist", "com.miui.voiceassist.mvs.server.MvsService");
        intent.putExtra("com.miui.voiceassist.mvs.client.EXTRA_PKG", this.context.getPackageName());
        intent.setAction("com.miui.voiceassist.mvs.client.ACTION_MI_VOICE_SERVICE");
        // The service is started before it is bound. binding is raised before bindService so that
        // a false return can reset it, while a successful bind stays pending until
        // MvsServiceConnection clears it.
        startMvsService(intent);
        binding = true;
        if (!this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE))
        {
            Logger.error("ZenneRiaImpl", "bind failed");
            binding = false;
        }
    }

    private void unbindMvsService()
    {
        // Acts only when connected. It sends the unregister request while the proxy still exists,
        // then unbinds and drops the proxy. Java monitors are reentrant, so onDestroy can call
        // this while it already holds transitionLock.
        synchronized (this.transitionLock)
        {
            if (this.transition != null)
            {
                unregisterCallback();
                this.context.unbindService(this.connection);
                this.transition = null;
            }
        }
    }

    private void unregisterCallback()
    {
        // Request what 3 goes to registeredTransition, and a what-4 reply is logged as success. A
        // null reply means the remote call failed, no proxy exists, or no stub was registered.
        // registeredTransition is cleared whatever the reply.
        Transition msg = sendToServer(new Transition(3, 1, this.packageName, null, null, null));
        if (msg != null)
        {
            if (msg.getWhat() == 4)
                Logger.verbose("ZenneRiaImpl", "unreigsterMvsServiceCallback suc");
            else
                Logger.error("ZenneRiaImpl", "unreigsterMvsServiceCallback failed");
        }
        else
            Logger.verbose("ZenneRiaImpl", "unreigsterMvsServiceCallback failed, remote died");

        this.registeredTransition = null;
    }

    private void notifyRegistered()
    {
        synchronized (this.dispatcherLock)
        {
            if (dispatcher != null)
                this.dispatcher.post(new NotifyRegisteredTask(this));
        }
    }

    /**
     * Same post-and-wait pattern as fetchContextJson, with QueryResultTask filling a ResultHolder.
     * A null return means no answer arrived within one second.
     */
    private ErrorSource queryResult()
    {
        ResultHolder resultHolder = new ResultHolder(this);
        synchronized (this.dispatcherLock)
        {
            if (dispatcher != null)
            {
                this.dispatcher.post(new QueryResultTask(this, resultHolder));
                synchronized (resultHolder)
                {
                    if (resultHolder.result == null)
                        try
                        {
                            resultHolder.wait(1000L);
                        }
                        catch (InterruptedException interruptedException)
                        {
                            Logger.errorWithThrowable("ZenneRiaImpl", interruptedException.toString(), interruptedException);
                        }
                }
            }
        }
        return resultHolder.result;
    }

    public void onDestroy()
    {
        // The callback is passed to the destroyed notice before the field is nulled, so the notice
        // still reaches the callback that was registered. Clearing registeredTransition here also
        // covers the case where no proxy was connected.
        synchronized (this.transitionLock)
        {
            Logger.verbose("ZenneRiaImpl", "onDestroy");
            unbindMvsService();
            this.registeredTransition = null;
            notifyServiceDestroyed(this.callback);
            this.callback = null;
        }
    }

    public void setCallback(ZenneRia.MvsCallback callback)
    {
        synchronized (this.callbackLock)
        {
            this.callback = callback;
        }
    }

    /**
     * Normally runs on the dispatcher through RegisterTask. Worked flow: a token that arrives
     * before connection is parked in pendingToken and a bind is started. onServiceConnected then
     * calls initAndRegister, and this method runs again, this time with transition set. At that
     * point a new TransitionStub is sent with what 1 and the token.
     */
    void registerCallback(String token)
    {
        Logger.verbose("ZenneRiaImpl", "registerMvsServiceCallback");
        synchronized (this.transitionLock)
        {
            if (transition == null)
            {
                this.pendingToken = token;
                if (!this.binding)
                    init();
                return;
            }
        }

        // A duplicate registration returns here without contacting the service again.
        if (this.registeredTransition != null)
        {
            Logger.verbose("ZenneRiaImpl", "registered already");
            return;
        }

        TransitionStub client = new TransitionStub();
        Transition msg = sendToTransition(client, new Transition(1, 1, this.packageName, token, null, null));
        if (msg != null)
        {
            // Only a what-2 reply marks the stub as registered, after notifyRegistered has been
            // queued; any other reply leaves the client unregistered, so a later token can retry.
            if (msg.getWhat() == 2)
            {
                notifyRegistered();
                this.registeredTransition = client;
            }
            else
                Logger.error("ZenneRiaImpl", "error, register failed what " + msg.getWhat());
        }
        else
            Logger.error("ZenneRiaImpl", "result is null error, register failed, remote failed");
    }

    /**
     * Repeated calls are harmless: the worker is created once, a bind happens only while no proxy
     * is held, and bindMvsService itself skips when a bind is pending.
     */
    public void init()
    {
        Logger.verbose("ZenneRiaImpl", "init: 20190110");
        synchronized (this.dispatcherLock)
        {
            if (dispatcher == null)
            {
                dispatcher = new BackgroundWorker("ZenneRiaImpl");
                dispatcher.start();
            }
        }

        synchronized (this.transitionLock)
        {
            if (transition == null)
                bindMvsService();
            else
                Logger.warn("ZenneRiaImpl", "Already registered on MvsService");
        }
    }

    /**
     * init runs first, so the dispatcher exists by the time the registration task is posted.
     */
    void initAndRegister(String token)
    {
        init();
        postToDispatcher(new RegisterTask(this, token));
    }

    private Transition sendToServer(Transition msg)
    {
        return sendToTransition(this.registeredTransition, msg);
    }

    /**
     * client is the stub the server should answer to, while the call itself goes through
     * transition. The method therefore needs both a client and a live proxy, and it returns null
     * if either is missing or the remote call throws. Holding transitionLock across the binder
     * call blocks onDestroy and connection updates until it returns.
     */
    private Transition sendToTransition(IMvsTransition client, Transition msg)
    {
        Transition result = null;

        if (client == null)
        {
            Logger.warn("ZenneRiaImpl", "sendMsgToMvsServer client is null");
            return null;
        }

        synchronized (this.transitionLock)
        {
            if (this.transition != null)
            {
                try
                {
                    result = this.transition.transit(client, msg);
                }
                catch (Exception exception)
                {
                    Logger.errorWithThrowable("ZenneRiaImpl", exception.toString(), exception);
                }
            }
            return result;
        }
    }

    private void notifyServiceDestroyed(ZenneRia.MvsCallback callback)
    {
        Logger.error("ZenneRiaImpl", "notifyServiceDestroyed");
        synchronized (this.dispatcherLock)
        {
            if (this.dispatcher != null)
                this.dispatcher.post(new ServiceDestroyedTask(this, callback));
        }
    }

    /**
     * On Android 8.0 and later, when the server also targets 8.0 or later, startForegroundService
     * is used because the platform restricts background service starts. A failure is only logged,
     * and bindMvsService goes on to bind anyway.
     */
    private void startMvsService(Intent intent)
    {
        try
        {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (getServerTargetSdk() >= Build.VERSION_CODES.O))
                this.context.startForegroundService(intent);
            else
                this.context.startService(intent);
        }
        catch (Exception e)
        {
            Logger.errorWithThrowable("ZenneRiaImpl", e.toString(), e);
        }
    }

    /**
     * Drops the task silently when init has not yet created the dispatcher.
     */
    private void postToDispatcher(Runnable task)
    {
        synchronized (this.dispatcherLock)
        {
            if (this.dispatcher != null)
            {
                this.dispatcher.post(task);
                return;
            }
        }
    }

    /**
     * Same one-second wait as queryResult. The log shows the elapsed time and whether the app
     * answered, so a null result with a cost near 1000 ms points to a timeout rather than a
     * missing dispatcher.
     */
    private ErrorSource notifySpeechResult(MvsAnswer answer)
    {
        Logger.verbose("ZenneRiaImpl", "notifySpeechResult");
        long startTime = System.currentTimeMillis();
        ResultHolder resultHolder = new ResultHolder(this);
        synchronized (this.dispatcherLock)
        {
            if (dispatcher != null)
            {
                this.dispatcher.post(new SpeechResultTask(this, resultHolder, answer));
                synchronized (resultHolder)
                {
                    if (resultHolder.result == null)
                        try
                        {
                            resultHolder.wait(1000L);
                        }
                        catch (InterruptedException interruptedException)
                        {
                            Logger.errorWithThrowable("ZenneRiaImpl", interruptedException.toString(), interruptedException);
                        }
                }
            }
        }
        long time = System.currentTimeMillis();
        Logger.verbose("ZenneRiaImpl", "notifySpeechResult cost " + (time - startTime) + " null ? " + (resultHolder.result == null));
        return resultHolder.result;
    }

    /**
     * Same post-and-wait pattern for click events; only the elapsed time is logged.
     */
    private ErrorSource notifyClickEvent(ClickAction action)
    {
        Logger.verbose("ZenneRiaImpl", "notifyClickEvent");
        long startTime = System.currentTimeMillis();
        ResultHolder resultHolder = new ResultHolder(this);
        synchronized (this.dispatcherLock)
        {
            if (dispatcher != null)
            {
                this.dispatcher.post(new ClickEventTask(this, resultHolder, action));
                synchronized (resultHolder)
                {
                    if (resultHolder.result == null)
                        try
                        {
                            resultHolder.wait(1000L);
                        }
                        catch (InterruptedException exception)
                        {
                            Logger.errorWithThrowable("ZenneRiaImpl", exception.toString(), exception);
                        }
                }
            }
        }
        long time = System.currentTimeMillis();
        Logger.verbose("ZenneRiaImpl", "notifyClickEvent cost " + (time - startTime));
        return resultHolder.result;
    }

    /**
     * Nothing waits here, unlike the speech and click paths, so the binder thread returns at once.
     */
    private void notifyAiState(AiState aiState)
    {
        synchronized (this.dispatcherLock)
        {
            if (this.dispatcher != null)
                this.dispatcher.post(new AiStateTask(this, aiState));
            return;
        }
    }

    /**
     * Receiver that the server calls into, registered through registerCallback. It runs on a
     * binder thread, so the one-second waits below hold that thread. Only case 9 produces a reply;
     * every other case returns null.
     */
    private class TransitionStub extends IMvsTransition.Stub
    {
        public Transition transit(IMvsTransition client, Transition msg)
        {
            Transition result = null;
            Logger.verbose("ZenneRiaImpl", "transition mvsMsg.what = " + msg.getWhat());
			JSONObject json = null;
            String session;
            ErrorSource source;
            switch (msg.getWhat())
            {
                // Speech result: the payload is parsed into MvsAnswer. A parse error is logged and
                // nothing is delivered to the app.
                case 5:
                    MvsAnswer speechResult = null;
                    try
                    {
                        json = new JSONObject(msg.getData());
                        speechResult = new MvsAnswer(json);
                    }
                    catch (JSONException ex)
                    {
                        Logger.errorWithThrowable("ZenneRiaImpl", ex.toString(), ex);
                    }
                    if (speechResult != null)
                    {
                        source = notifySpeechResult(speechResult);
                        if (source != null)
                        {
                            ErrorSource error = source;
							error.toJson();
                            throw null;
                        }
                    }
                    break;
                // Context request: the reply is what 10 with the same session and the app's
                // context JSON, or an empty object when none arrived within the wait.
                case 9:
                    JSONObject contextJson = fetchContextJson();
                    session = msg.getSession();

                    if (contextJson == null)
                        contextJson = new JSONObject();

                    result = new Transition(10, 1, ZenneRiaImpl.this.packageName, session,
                            contextJson.toString(), null);
                    break;
                // Result query: the answer is collected from the app through queryResult.
                case 8:
                    source = queryResult();
                    session = msg.getSession();
                    if (source != null)
                    {
                        source.toJson();
                        throw null;
                    }
                    break;
                // Server error notice: error code 3 makes the client tear itself down through
                // onDestroy, which unregisters, unbinds and notifies the callback. Other codes are
                // ignored.
                case 11:
                    try
                    {
                        json = new JSONObject(msg.getData());
                        MvsError mvsError = new MvsError(json);
                        if (mvsError.getErrCode() == 3)
                        {
                            Logger.info("ZenneRiaImpl", "Receive request msg of server to unregister: " + mvsError.toJson());
                            ZenneRiaImpl.this.onDestroy();
                        }
                    }
                    catch (JSONException ex)
                    {
                        // malformed payload is ignored
                    }
                    break;
                // AI state update: it is posted to the app without waiting for any answer.
                case 14:
                    try
                    {
                        JSONObject jsonData = new JSONObject(msg.getData());
                        AiState aistate = new AiState(jsonData);
                        notifyAiState(aistate);
                    }
                    catch (JSONException exception)
                    {
                        // malformed payload is ignored
                    }
                    break;
                // Click event: the payload is parsed into ClickAction and passed to
                // notifyClickEvent. A parse error is logged and nothing is delivered.
                case 16:
                    ClickAction action = null;
                    try
                    {
                        JSONObject localDataJson = new JSONObject(msg.getData());
                        action = new ClickAction(localDataJson);
                    }
                    catch (JSONException e)
                    {
                        Logger.errorWithThrowable("ZenneRiaImpl", e.toString(), e);
                    }
                    if (action != null)
                    {
                        ErrorSource errorSource = notifyClickEvent(action);
                        if (errorSource != null)
                        {
                            errorSource.toJson();
                            throw null;
                        }
                    }
                    break;
                default:
                    break;
            }
            return result;
        }
    }
}
