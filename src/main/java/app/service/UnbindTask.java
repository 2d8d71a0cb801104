/*
 * Ends a service binding held by a ServiceBinding.BindingState on a background thread. It runs the
 * remote callback, unbinds, marks the binding unbound and wakes any thread waiting on the
 * connection.
 */
package app.service;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

class UnbindTask extends AsyncTask<Void, Void, Void> {
    final ServiceBinding.BindingState holder;

    UnbindTask(ServiceBinding.BindingState holder) {
        super();
        this.holder = holder;
    }

    @Override
    protected Void doInBackground(Void... executor) {
        try {
            holder.binding.remoteCallback.run();
        } catch (RemoteException e) {
            // ignore
        }

        try {
            holder.binding.context.unbindService(holder.binding.connection);
        } catch (RuntimeException e) {
            Log.e(holder.binding.TAG, "RuntimeException when trying to unbind from service", e);
        }

        // The flag is set before notify so that a woken waiter sees it; notify requires holding
        // the connection's monitor.
        holder.binding.unbound = true;
        synchronized (holder.binding.connection) {
            holder.binding.connection.notify();
        }

        return null;
    }
}
