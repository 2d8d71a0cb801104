package com.miui.optimizecenter.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide holder of bound services, one binding per action. Callers ask for a service by
 * action and package and get its binder through a callback; the binding stays until
 * releaseService, or until a callback returns true to give it up at once.
 */
public class BinderManager {
    private static final String TAG = "BinderManager";
    private static BinderManager sInstance;

    private final Context mContext;
    private final HashMap<String, Binding> mBindings = new HashMap<>();

    public interface BindServiceCallback {
        /**
         * Called with the service's binder once it is connected. Returning true releases the
         * binding right away.
         */
        boolean onGetBinder(IBinder binder);
    }

    private class Binding implements ServiceConnection {
        final String action;
        final List<BindServiceCallback> pending = new ArrayList<>();
        IBinder binder;

        Binding(String action) {
            this.action = action;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            List<BindServiceCallback> callbacks;
            synchronized (BinderManager.this) {
                binder = service;
                callbacks = new ArrayList<>(pending);
                pending.clear();
            }
            deliver(action, service, callbacks);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (BinderManager.this) {
                binder = null;
            }
        }
    }

    private BinderManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized BinderManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BinderManager(context);
        }
        return sInstance;
    }

    /**
     * Binds the service of the action in the package, or reuses the binding already made. Returns
     * false when the service can't be bound; the callback is then never called.
     */
    public boolean getService(String action, String packageName, BindServiceCallback callback) {
        IBinder ready;
        synchronized (this) {
            Binding binding = mBindings.get(action);
            if (binding == null) {
                binding = new Binding(action);
                binding.pending.add(callback);
                boolean bound;
                try {
                    bound = mContext.bindService(new Intent(action).setPackage(packageName), binding,
                            Context.BIND_AUTO_CREATE);
                } catch (SecurityException e) {
                    Log.w(TAG, "bind " + action + " refused", e);
                    bound = false;
                }
                if (!bound) {
                    mContext.unbindService(binding);
                    return false;
                }
                mBindings.put(action, binding);
                return true;
            }
            if (binding.binder == null) {
                binding.pending.add(callback);
                return true;
            }
            ready = binding.binder;
        }
        List<BindServiceCallback> callbacks = new ArrayList<>();
        callbacks.add(callback);
        deliver(action, ready, callbacks);
        return true;
    }

    private void deliver(String action, IBinder binder, List<BindServiceCallback> callbacks) {
        boolean release = false;
        for (BindServiceCallback callback : callbacks) {
            try {
                release |= callback.onGetBinder(binder);
            } catch (Exception e) {
                Log.w(TAG, "callback of " + action + " failed", e);
            }
        }
        if (release) {
            releaseService(action);
        }
    }

    /** Unbinds the service of the action; callbacks still waiting for it are dropped. */
    public void releaseService(String action) {
        Binding binding;
        synchronized (this) {
            binding = mBindings.remove(action);
        }
        if (binding != null) {
            try {
                mContext.unbindService(binding);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unbind " + action + " failed", e);
            }
        }
    }
}
