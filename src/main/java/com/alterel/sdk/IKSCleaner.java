package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the clean service (CleanService, action com.alterel.action.sdk.CleanService): cache, residual, ad-folder, big-file, system and privacy scans, folder-to-app queries and the rule-data update.
 */
public interface IKSCleaner extends IInterface {

    public abstract class Stub extends Binder implements IKSCleaner {
        private static final String DESCRIPTOR = "com.alterel.sdk.IKSCleaner";

        static final int TRANSACTION_GetDataVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_IsEnableAutoUpdate = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_IsEnableNetworkAccess = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_SetEnableAutoUpdate = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_SetEnableNetworkAccess = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_StartUpdateCheck = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_StartUpdateData = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getCanDeleteResidualFilePaths = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getResidualFilePaths = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_pathCalcSize = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_queryDirInfo = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_scanAdDir = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_scanAppPrivacyData = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_scanBigFile = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_scanBrowserPrivacyData = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_scanCache = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_scanCacheForWhite = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_scanCallPrivacyData = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_scanHistoryPrivacyData = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_scanPrivacyCache = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_scanPrivacyData = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_scanResidual = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_scanResidualForWhite = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_scanSMSPrivacyData = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_scanSysFixedFile = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_scanSystemCache = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_setWhiteDirs = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 28);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IKSCleaner asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IKSCleaner) {
                return (IKSCleaner) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_GetDataVersion: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _result = GetDataVersion();
                reply.writeNoException();
                reply.writeString(_result);
            }
                return true;
            case TRANSACTION_IsEnableAutoUpdate: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = IsEnableAutoUpdate();
                reply.writeNoException();
                reply.writeInt(((_result) ? 1 : 0));
            }
                return true;
            case TRANSACTION_IsEnableNetworkAccess: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = IsEnableNetworkAccess();
                reply.writeNoException();
                reply.writeInt(((_result) ? 1 : 0));
            }
                return true;
            case TRANSACTION_SetEnableAutoUpdate: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0;
                _arg0 = (0 != data.readInt());
                SetEnableAutoUpdate(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_SetEnableNetworkAccess: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0;
                _arg0 = (0 != data.readInt());
                SetEnableNetworkAccess(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_StartUpdateCheck: {
                data.enforceInterface(DESCRIPTOR);
                ICmSdkUpdateCallback _arg0;
                _arg0 = ICmSdkUpdateCallback.Stub.asInterface(data.readStrongBinder());
                StartUpdateCheck(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_StartUpdateData: {
                data.enforceInterface(DESCRIPTOR);
                StartUpdateData();
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_getCanDeleteResidualFilePaths: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String[] _result = getCanDeleteResidualFilePaths(_arg0);
                reply.writeNoException();
                reply.writeStringArray(_result);
            }
                return true;
            case TRANSACTION_getResidualFilePaths: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String[] _result = getResidualFilePaths(_arg0);
                reply.writeNoException();
                reply.writeStringArray(_result);
            }
                return true;
            case TRANSACTION_init: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                init(_arg0, _arg1);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_pathCalcSize: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                long _result = pathCalcSize(_arg0);
                reply.writeNoException();
                reply.writeLong(_result);
            }
                return true;
            case TRANSACTION_queryDirInfo: {
                data.enforceInterface(DESCRIPTOR);
                java.util.List<java.lang.String> _arg0;
                _arg0 = data.createStringArrayList();
                IQueryInfoCallback _arg1;
                _arg1 = IQueryInfoCallback.Stub.asInterface(data.readStrongBinder());
                queryDirInfo(_arg0, _arg1);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanAdDir: {
                data.enforceInterface(DESCRIPTOR);
                IAdDirCallback _arg0;
                _arg0 = IAdDirCallback.Stub.asInterface(data.readStrongBinder());
                scanAdDir(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanAppPrivacyData: {
                data.enforceInterface(DESCRIPTOR);
                IAppPrivacyCallback _arg0;
                _arg0 = IAppPrivacyCallback.Stub.asInterface(data.readStrongBinder());
                scanAppPrivacyData(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanBigFile: {
                data.enforceInterface(DESCRIPTOR);
                IBigFileCallback _arg0;
                _arg0 = IBigFileCallback.Stub.asInterface(data.readStrongBinder());
                scanBigFile(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanBrowserPrivacyData: {
                data.enforceInterface(DESCRIPTOR);
                IBrowserPrivacyCallback _arg0;
                _arg0 = IBrowserPrivacyCallback.Stub.asInterface(data.readStrongBinder());
                scanBrowserPrivacyData(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanCache: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                ICacheCallback _arg1;
                _arg1 = ICacheCallback.Stub.asInterface(data.readStrongBinder());
                scanCache(_arg0, _arg1);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanCacheForWhite: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                ICacheCallback _arg1;
                _arg1 = ICacheCallback.Stub.asInterface(data.readStrongBinder());
                java.lang.String[] _arg2;
                _arg2 = data.createStringArray();
                scanCacheForWhite(_arg0, _arg1, _arg2);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanCallPrivacyData: {
                data.enforceInterface(DESCRIPTOR);
                ICallPrivacyCallback _arg0;
                _arg0 = ICallPrivacyCallback.Stub.asInterface(data.readStrongBinder());
                scanCallPrivacyData(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanHistoryPrivacyData: {
                data.enforceInterface(DESCRIPTOR);
                IHistoryPrivacyCallback _arg0;
                _arg0 = IHistoryPrivacyCallback.Stub.asInterface(data.readStrongBinder());
                scanHistoryPrivacyData(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanPrivacyCache: {
                data.enforceInterface(DESCRIPTOR);
                ICacheCallback _arg0;
                _arg0 = ICacheCallback.Stub.asInterface(data.readStrongBinder());
                scanPrivacyCache(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanPrivacyData: {
                data.enforceInterface(DESCRIPTOR);
                IPrivacyDataCallback _arg0;
                _arg0 = IPrivacyDataCallback.Stub.asInterface(data.readStrongBinder());
                scanPrivacyData(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanResidual: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                IResidualCallback _arg1;
                _arg1 = IResidualCallback.Stub.asInterface(data.readStrongBinder());
                scanResidual(_arg0, _arg1);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanResidualForWhite: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                IResidualCallback _arg1;
                _arg1 = IResidualCallback.Stub.asInterface(data.readStrongBinder());
                java.lang.String[] _arg2;
                _arg2 = data.createStringArray();
                scanResidualForWhite(_arg0, _arg1, _arg2);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanSMSPrivacyData: {
                data.enforceInterface(DESCRIPTOR);
                ISMSPrivacyCallback _arg0;
                _arg0 = ISMSPrivacyCallback.Stub.asInterface(data.readStrongBinder());
                scanSMSPrivacyData(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanSysFixedFile: {
                data.enforceInterface(DESCRIPTOR);
                ISysFixedFileCallback _arg0;
                _arg0 = ISysFixedFileCallback.Stub.asInterface(data.readStrongBinder());
                scanSysFixedFile(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_scanSystemCache: {
                data.enforceInterface(DESCRIPTOR);
                ISystemCacheCallback _arg0;
                _arg0 = ISystemCacheCallback.Stub.asInterface(data.readStrongBinder());
                scanSystemCache(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_setWhiteDirs: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String[] _arg0;
                _arg0 = data.createStringArray();
                setWhiteDirs(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_getVersion: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getVersion();
                reply.writeNoException();
                reply.writeInt(_result);
            }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IKSCleaner {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public java.lang.String GetDataVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_GetDataVersion, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().GetDataVersion();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean IsEnableAutoUpdate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_IsEnableAutoUpdate, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().IsEnableAutoUpdate();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean IsEnableNetworkAccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_IsEnableNetworkAccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().IsEnableNetworkAccess();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void SetEnableAutoUpdate(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? 1 : 0));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_SetEnableAutoUpdate, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().SetEnableAutoUpdate(enable);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void SetEnableNetworkAccess(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? 1 : 0));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_SetEnableNetworkAccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().SetEnableNetworkAccess(enable);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void StartUpdateCheck(ICmSdkUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_StartUpdateCheck, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().StartUpdateCheck(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void StartUpdateData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_StartUpdateData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().StartUpdateData();
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String[] getCanDeleteResidualFilePaths(java.lang.String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                java.lang.String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getCanDeleteResidualFilePaths, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCanDeleteResidualFilePaths(packageName);
                    }
                    _reply.readException();
                    _result = _reply.createStringArray();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String[] getResidualFilePaths(java.lang.String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                java.lang.String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getResidualFilePaths, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getResidualFilePaths(packageName);
                    }
                    _reply.readException();
                    _result = _reply.createStringArray();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void init(java.lang.String autoUpdateAppId, java.lang.String autoReportChanel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(autoUpdateAppId);
                    _data.writeString(autoReportChanel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().init(autoUpdateAppId, autoReportChanel);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long pathCalcSize(java.lang.String aPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(aPath);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_pathCalcSize, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().pathCalcSize(aPath);
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void queryDirInfo(java.util.List<java.lang.String> dirList, IQueryInfoCallback queryCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(dirList);
                    _data.writeStrongBinder((((queryCallback != null)) ? (queryCallback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryDirInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().queryDirInfo(dirList, queryCallback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanAdDir(IAdDirCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanAdDir, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanAdDir(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanAppPrivacyData(IAppPrivacyCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanAppPrivacyData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanAppPrivacyData(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanBigFile(IBigFileCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanBigFile, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanBigFile(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanBrowserPrivacyData(IBrowserPrivacyCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanBrowserPrivacyData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanBrowserPrivacyData(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanCache(int flags, ICacheCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanCache, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanCache(flags, callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanCacheForWhite(int flags, ICacheCallback callback, java.lang.String[] whiteList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    _data.writeStringArray(whiteList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanCacheForWhite, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanCacheForWhite(flags, callback, whiteList);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanCallPrivacyData(ICallPrivacyCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanCallPrivacyData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanCallPrivacyData(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanHistoryPrivacyData(IHistoryPrivacyCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanHistoryPrivacyData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanHistoryPrivacyData(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanPrivacyCache(ICacheCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanPrivacyCache, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanPrivacyCache(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanPrivacyData(IPrivacyDataCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanPrivacyData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanPrivacyData(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanResidual(int flags, IResidualCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanResidual, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanResidual(flags, callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanResidualForWhite(int flags, IResidualCallback callback, java.lang.String[] whiteList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flags);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    _data.writeStringArray(whiteList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanResidualForWhite, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanResidualForWhite(flags, callback, whiteList);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanSMSPrivacyData(ISMSPrivacyCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanSMSPrivacyData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanSMSPrivacyData(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanSysFixedFile(ISysFixedFileCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanSysFixedFile, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanSysFixedFile(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scanSystemCache(ISystemCacheCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_scanSystemCache, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().scanSystemCache(callback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setWhiteDirs(java.lang.String[] dirs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(dirs);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setWhiteDirs, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setWhiteDirs(dirs);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getVersion();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public static IKSCleaner sDefaultImpl;
        }

        public static boolean setDefaultImpl(IKSCleaner impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IKSCleaner getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    String GetDataVersion() throws RemoteException;

    boolean IsEnableAutoUpdate() throws RemoteException;

    boolean IsEnableNetworkAccess() throws RemoteException;

    void SetEnableAutoUpdate(boolean enable) throws RemoteException;

    void SetEnableNetworkAccess(boolean enable) throws RemoteException;

    void StartUpdateCheck(ICmSdkUpdateCallback callback) throws RemoteException;

    void StartUpdateData() throws RemoteException;

    String[] getCanDeleteResidualFilePaths(String packageName) throws RemoteException;

    String[] getResidualFilePaths(String packageName) throws RemoteException;

    void init(String autoUpdateAppId, String autoReportChanel) throws RemoteException;

    long pathCalcSize(String aPath) throws RemoteException;

    void queryDirInfo(List<String> dirList, IQueryInfoCallback queryCallback) throws RemoteException;

    void scanAdDir(IAdDirCallback callback) throws RemoteException;

    void scanAppPrivacyData(IAppPrivacyCallback callback) throws RemoteException;

    void scanBigFile(IBigFileCallback callback) throws RemoteException;

    void scanBrowserPrivacyData(IBrowserPrivacyCallback callback) throws RemoteException;

    void scanCache(int flags, ICacheCallback callback) throws RemoteException;

    void scanCacheForWhite(int flags, ICacheCallback callback, String[] whiteList) throws RemoteException;

    void scanCallPrivacyData(ICallPrivacyCallback callback) throws RemoteException;

    void scanHistoryPrivacyData(IHistoryPrivacyCallback callback) throws RemoteException;

    void scanPrivacyCache(ICacheCallback callback) throws RemoteException;

    void scanPrivacyData(IPrivacyDataCallback callback) throws RemoteException;

    void scanResidual(int flags, IResidualCallback callback) throws RemoteException;

    void scanResidualForWhite(int flags, IResidualCallback callback, String[] whiteList) throws RemoteException;

    void scanSMSPrivacyData(ISMSPrivacyCallback callback) throws RemoteException;

    void scanSysFixedFile(ISysFixedFileCallback callback) throws RemoteException;

    void scanSystemCache(ISystemCacheCallback callback) throws RemoteException;

    void setWhiteDirs(String[] dirs) throws RemoteException;

    int getVersion() throws RemoteException;

    class Default implements IKSCleaner {

        @Override
        public String GetDataVersion() {
            return null;
        }

        @Override
        public boolean IsEnableAutoUpdate() {
            return false;
        }

        @Override
        public boolean IsEnableNetworkAccess() {
            return false;
        }

        @Override
        public void SetEnableAutoUpdate(boolean enable) {}

        @Override
        public void SetEnableNetworkAccess(boolean enable) {}

        @Override
        public void StartUpdateCheck(ICmSdkUpdateCallback callback) {}

        @Override
        public void StartUpdateData() {}

        @Override
        public String[] getCanDeleteResidualFilePaths(String packageName) {
            return null;
        }

        @Override
        public String[] getResidualFilePaths(String packageName) {
            return null;
        }

        @Override
        public void init(String autoUpdateAppId, String autoReportChanel) {}

        @Override
        public long pathCalcSize(String aPath) {
            return 0L;
        }

        @Override
        public void queryDirInfo(List<String> dirList, IQueryInfoCallback queryCallback) {}

        @Override
        public void scanAdDir(IAdDirCallback callback) {}

        @Override
        public void scanAppPrivacyData(IAppPrivacyCallback callback) {}

        @Override
        public void scanBigFile(IBigFileCallback callback) {}

        @Override
        public void scanBrowserPrivacyData(IBrowserPrivacyCallback callback) {}

        @Override
        public void scanCache(int flags, ICacheCallback callback) {}

        @Override
        public void scanCacheForWhite(int flags, ICacheCallback callback, String[] whiteList) {}

        @Override
        public void scanCallPrivacyData(ICallPrivacyCallback callback) {}

        @Override
        public void scanHistoryPrivacyData(IHistoryPrivacyCallback callback) {}

        @Override
        public void scanPrivacyCache(ICacheCallback callback) {}

        @Override
        public void scanPrivacyData(IPrivacyDataCallback callback) {}

        @Override
        public void scanResidual(int flags, IResidualCallback callback) {}

        @Override
        public void scanResidualForWhite(int flags, IResidualCallback callback, String[] whiteList) {}

        @Override
        public void scanSMSPrivacyData(ISMSPrivacyCallback callback) {}

        @Override
        public void scanSysFixedFile(ISysFixedFileCallback callback) {}

        @Override
        public void scanSystemCache(ISystemCacheCallback callback) {}

        @Override
        public void setWhiteDirs(String[] dirs) {}

        @Override
        public int getVersion() {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
