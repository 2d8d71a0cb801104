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
     * Fallback with no-op bodies: null for the binder and map, 0 for the flag.
     */
    class Default implements IMemoryCheck {
        public IBinder asBinder() {
            return null;
        }

        public void cleanupProcesses(List list, IMemoryCleanupCallback iMemoryCleanupCallback) {
        }

        public Map getMemoryMap() {
            return null;
        }

        public int getProcessFlag(String str, int i) {
            return 0;
        }

        public List getProcessesByLevel(int i) {
            return null;
        }

        public List getRunningApps() {
            return null;
        }

        public int getPackageStatus(String str) {
            return 0;
        }

        public void registerScanCallback(IMemoryScanCallback iMemoryScanCallback) {
        }

        public void setProcessFlag(String str, int i) {
        }

        public void setProcessPolicy(String str, int i, int i2) {
        }
    }

    void cleanupProcesses(List list, IMemoryCleanupCallback iMemoryCleanupCallback) throws RemoteException;

    Map getMemoryMap() throws RemoteException;

    List getProcessesByLevel(int i);

    int getProcessFlag(String name, int type) throws RemoteException;

    List getRunningApps();

    int getPackageStatus(String str);

    void registerScanCallback(IMemoryScanCallback iMemoryScanCallback);

    void setProcessFlag(String str, int i);

    void setProcessPolicy(String str, int i, int i2);


    abstract class Stub extends Binder implements IMemoryCheck {

        /**
         * Client-side proxy: each call writes its arguments in the order onTransact reads them.
         */
        private static class CheckProxy implements IMemoryCheck {
            private IBinder remote;

            CheckProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public Map getMemoryMap() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must match the enforceInterface check on the receiving side, or
                    // the call is rejected there.
                    obtain.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    this.remote.transact(9, obtain, obtain2, 0);
                    // Rethrows any exception the remote side reported before the result is read.
                    obtain2.readException();
                    return obtain2.readHashMap(getClass().getClassLoader());
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public int getProcessFlag(String str, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    // String then int, the same order case 7 reads them back.
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    this.remote.transact(7, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void cleanupProcesses(List list, IMemoryCleanupCallback iMemoryCleanupCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCheck");
                    obtain.writeStringList(list);
                    // The callback goes as a strong binder; the receiver rebuilds it with
                    // IMemoryCleanupCallback.Stub.asInterface.
                    obtain.writeStrongInterface(iMemoryCleanupCallback);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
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
            attachInterface(this, "com.miui.securitycenter.memory.IMemoryCheck");
        }

        /**
         * A null binder gives null. In the same process the local object is returned directly,
         * otherwise it is wrapped in a proxy.
         */
        public static IMemoryCheck asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.miui.securitycenter.memory.IMemoryCheck");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMemoryCheck)) {
                return new CheckProxy(iBinder);
            }
            return (IMemoryCheck) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {

            // Only user codes (1 to 16777215) carry the interface token; system codes above that
            // range do not.
            if (code >= 1 && code <= 16777215) {
                parcel.enforceInterface("com.miui.securitycenter.memory.IMemoryCheck");
            }
            // IBinder.INTERFACE_TRANSACTION: replies with the descriptor and does no other work.
            if (code == 1598968902) {
                parcel2.writeString("com.miui.securitycenter.memory.IMemoryCheck");
                return true;
            }
            // Each case writes the no-exception marker before any result, matching readException
            // then read in the proxy.
            switch (code) {
                case 1:
                    registerScanCallback(IMemoryScanCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    break;
                case 2:
                    cleanupProcesses(parcel.createStringArrayList(), IMemoryCleanupCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    break;
                case 3:
                    List running= getRunningApps();
                    parcel2.writeNoException();
                    parcel2.writeStringList(running);
                    break;
                case 4:
                    int status = getPackageStatus(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(status);
                    break;
                case 5:
                    setProcessFlag(parcel.readString(), parcel.readInt());
                    parcel2.writeNoException();
                    break;
                case 6:
                    List levelPerms= getProcessesByLevel(parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeStringList(levelPerms);
                    break;
                case 7:
                    int processFlag = getProcessFlag(parcel.readString(), parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeInt(processFlag);
                    break;
                case 8:
                    setProcessPolicy(parcel.readString(), parcel.readInt(), parcel.readInt());
                    parcel2.writeNoException();
                    break;
                case 9:
                    Map map = getMemoryMap();
                    parcel2.writeNoException();
                    parcel2.writeMap(map);
                    break;
                // Unknown codes go to Binder's default handling.
                default:
                    return super.onTransact(code, parcel, parcel2, i2);
            }
            return true;
        }
    }
}
