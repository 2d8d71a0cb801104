/*
 * A Binder interface for a memory and process service. Stub is the server side: its onTransact
 * maps each code to a method, reads the arguments in a fixed order, then writes an exception
 * marker followed by the result. CheckProxy is the client side and writes the interface token and
 * arguments in that same order. asInterface gives callers in the Stub's own process the Stub
 * itself and wraps other binders in a proxy. Default ignores calls and returns null or 0.
 */
package com.miui.securitycenter.memory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Binder interface. Codes: 1 registerScanCallback, 2 cleanupProcesses, 3 getRunningApps, 4
 * getPackageStatus, 5 setProcessFlag, 6 getProcessesByLevel, 7 getProcessFlag, 8 setProcessPolicy,
 * 9 getMemoryMap.
 */
public interface IMemoryCheck extends IInterface {

    /**
     * Does nothing: void calls are ignored, methods returning objects give null, int ones give 0,
     * and there is no binder behind it.
     */
    class Default implements IMemoryCheck {
        public IBinder asBinder() {
            return null;
        }

        public void cleanupProcesses(List packageNames, IMemoryCleanupCallback callback) {
        }

        public Map getMemoryMap() {
            return null;
        }

        public int getProcessFlag(String name, int type) {
            return 0;
        }

        public List getProcessesByLevel(int level) {
            return null;
        }

        public List getRunningApps() {
            return null;
        }

        public int getPackageStatus(String packageName) {
            return 0;
        }

        public void registerScanCallback(IMemoryScanCallback callback) {
        }

        public void setProcessFlag(String name, int flag) {
        }

        public void setProcessPolicy(String name, int policy, int value) {
        }
    }

    /**
     * Only cleanupProcesses, getMemoryMap and getProcessFlag declare RemoteException; for the
     * other six, the proxy rethrows it as a RuntimeException.
     */
    void cleanupProcesses(List packageNames, IMemoryCleanupCallback callback) throws RemoteException;

    Map getMemoryMap() throws RemoteException;

    List getProcessesByLevel(int level);

    int getProcessFlag(String name, int type) throws RemoteException;

    List getRunningApps();

    int getPackageStatus(String packageName);

    void registerScanCallback(IMemoryScanCallback callback);

    void setProcessFlag(String name, int flag);

    void setProcessPolicy(String name, int policy, int value);


    abstract class Stub extends Binder implements IMemoryCheck {

        /**
         * Client-side proxy: each call writes its arguments in the order onTransact reads them.
         */
        private static class CheckProxy implements IMemoryCheck {
            /**
             * The service's binder; every call sends a transaction through it, and asBinder hands
             * it back.
             */
            private IBinder remote;

            CheckProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public Map getMemoryMap() throws RemoteException {
                // Both parcels come from a pool and go back in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    // Flags of 0 make the call synchronous, so the calling thread waits for the
                    // reply.
                    this.remote.transact(9, data, reply, 0);
                    // Rethrows any exception the server wrote with its marker. It must come before
                    // the result is read, since the marker precedes the result in the reply.
                    reply.readException();
                    // The map is read with this class's loader so the classes of its values can be
                    // resolved; case 9 on the server writes it with writeMap.
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int getProcessFlag(String name, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    data.writeString(name);
                    data.writeInt(type);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void cleanupProcesses(List packageNames, IMemoryCleanupCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    // Names go as a string list and the callback as a strong binder, matching case
                    // 2's createStringArrayList and readStrongBinder.
                    data.writeStringList(packageNames);
                    data.writeStrongInterface(callback);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerScanCallback(IMemoryScanCallback callback) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    data.writeStrongInterface(callback);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    // This method declares no checked exception, so a transport failure surfaces
                    // as an unchecked RuntimeException wrapping it.
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List getRunningApps() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // Gives null when the server wrote a null list.
                    return reply.createStringArrayList();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int getPackageStatus(String packageName) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    data.writeString(packageName);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setProcessFlag(String name, int flag) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    data.writeString(name);
                    data.writeInt(flag);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List getProcessesByLevel(int level) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    data.writeInt(level);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setProcessPolicy(String name, int policy, int value) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    data.writeString(name);
                    data.writeInt(policy);
                    data.writeInt(value);
                    // Written as name, policy, value; case 8 reads them back in that order.
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it and calls skip parceling.
            attachInterface(this, "com.miui.securitycenter.memory.IMemoryCheck");
        }

        public static IMemoryCheck asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.miui.securitycenter.memory.IMemoryCheck");
            // A local object that does not implement IMemoryCheck is treated like a remote binder
            // and wrapped.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMemoryCheck)) {
                return new CheckProxy(binder);
            }
            return (IMemoryCheck) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // Codes 1 to 9 all fall in the user range, so each one carries the token check; a
            // token for another interface makes enforceInterface throw a SecurityException.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.securitycenter.memory.IMemoryCheck");
            }
            // INTERFACE_TRANSACTION asks for the descriptor and is answered without reading any
            // data.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.securitycenter.memory.IMemoryCheck");
                return true;
            }
            switch (code) {
                case 1:
                    // A null binder gives a null callback, since asInterface returns null for it.
                    registerScanCallback(IMemoryScanCallback.Stub.asInterface(data.readStrongBinder()));
                    // writeNoException goes before any result, so the proxy's readException lines
                    // up with it.
                    reply.writeNoException();
                    break;
                case 2:
                    cleanupProcesses(data.createStringArrayList(), IMemoryCleanupCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 3:
                    List running= getRunningApps();
                    reply.writeNoException();
                    reply.writeStringList(running);
                    break;
                case 4:
                    int status = getPackageStatus(data.readString());
                    reply.writeNoException();
                    reply.writeInt(status);
                    break;
                case 5:
                    setProcessFlag(data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                case 6:
                    List processes= getProcessesByLevel(data.readInt());
                    reply.writeNoException();
                    reply.writeStringList(processes);
                    break;
                case 7:
                    int processFlag = getProcessFlag(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(processFlag);
                    break;
                case 8:
                    // Java evaluates arguments left to right, so policy is read before value, as
                    // the proxy wrote them.
                    setProcessPolicy(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case 9:
                    Map map = getMemoryMap();
                    reply.writeNoException();
                    reply.writeMap(map);
                    break;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }
}
