/*
 * Defines a Binder IPC contract with three shortcut operations: refresh the shortcuts, report
 * whether shortcuts are enabled, and create a shortcut. Stub runs on the receiving side: it checks
 * each incoming transaction's interface token and maps the numeric transaction code to one of the
 * three methods, which a subclass implements. Default implements the interface with empty methods,
 * a false result and a null binder.
 */
package com.miui.optimizecenter.onekeyclean.shortcut;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IShortcutCheck extends IInterface {
    void createShortcut();

    boolean isShortcutEnabled();

    void refreshShortcuts();

    abstract class Stub extends Binder implements IShortcutCheck {
        public Stub() {
            attachInterface(this, "com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check covers only the user-call range, so system codes such as
            // INTERFACE_TRANSACTION are answered without reading an interface header from the
            // parcel.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck");
            }
            // The interface transaction answers with the descriptor so callers can
            // confirm which interface this binder implements.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck");
                return true;
            } else if (code == 1) {
                // Code 1 takes no arguments and returns no value; the reply only records that no
                // exception occurred.
                refreshShortcuts();
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                boolean result = isShortcutEnabled();
                reply.writeNoException();
                // A boolean travels as an int, so true becomes 1 and false becomes 0; the caller
                // must read an int after the exception header.
                reply.writeInt(result ? 1 : 0);
                return true;
            } else if (code != 3) {
                // Any code other than 1, 2, 3 or the interface query falls through to Binder's
                // built-in handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                createShortcut();
                reply.writeNoException();
                return true;
            }
        }
    }

    /**
     * Every call on Default does nothing: asBinder returns null and isShortcutEnabled reports
     * false.
     */
    class Default implements IShortcutCheck {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck
        public void refreshShortcuts() {
        }

        @Override // com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck
        public boolean isShortcutEnabled() {
            return false;
        }

        @Override // com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck
        public void createShortcut() {
        }
    }
}
