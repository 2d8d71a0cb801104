/*
 * Defines the Binder contract for a landing-page service: cache and timestamp queries per url,
 * opening or starting a page, sending named events with a Bundle, version and state reads, and
 * registering ILandingPageListener callbacks per url. On the service side, Stub.onTransact checks
 * the interface token and unpacks each request in the order the caller wrote it. It then replies
 * with an exception header followed by any return value. Bundle arguments arrive behind an int
 * presence flag decoded by Proxy.readParcelable. Listener arguments arrive as binders and are
 * turned back into listeners with ILandingPageListener.Stub.asInterface. Default ignores calls and
 * returns false, 0 or 0L.
 */
package com.miui.systemAdSolution.landingPage;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ILandingPageService extends IInterface {

    public abstract boolean isPageCached(String url);

    public abstract void openPage(String url, Bundle bundle);

    public abstract int getVersion(String pkg);

    public abstract void sendEvent(String eventName, Bundle bundle);

    public abstract void startPage(String url, Bundle bundle);

    public abstract long queryTimestamp(String url);

    public abstract int getState();

    public abstract void registerListener(String url, ILandingPageListener listener);

    public abstract void unregisterListener(String url, ILandingPageListener listener);

    // Reads a parcelable that is preceded by a non-zero presence flag.
    public abstract static class Proxy {

        /**
         * A flag of 0 means the sender wrote null and nothing further for this argument. Any other
         * value means the parcelable's contents come next and are built by the given creator.
         */
        private static Object readParcelableOrNull(Parcel in, Parcelable.Creator creator)
        {
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            } else {
                return null;
            }
        }

        /**
         * Entry point used by Stub.onTransact for Bundle arguments. It returns null when the
         * sender passed no bundle, so service methods must accept a null bundle.
         */
        static Object readParcelable(Parcel in, Parcelable.Creator creator) {
            return readParcelableOrNull(in, creator);
        }
    }

    public abstract static class Stub extends Binder implements ILandingPageService {

        public Stub() {
            // Registers this object under DESCRIPTOR so that same-process lookups by that
            // descriptor find it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only ordinary call codes are checked against the token. A token naming another
            // interface makes enforceInterface throw a SecurityException before any service method
            // runs.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case TRANSACTION_startPage: {
                    String url = data.readString();
                    // The bundle is read after the url because the caller writes the url first.
                    // Reading them in another order would misread the presence flag.
                    Bundle bundle = (Bundle) Proxy.readParcelable(data, Bundle.CREATOR);
                    startPage(url, bundle);
                    reply.writeNoException();
                }
                break;

                case TRANSACTION_getVersion: {
                    String pkg = data.readString();
                    int version = getVersion(pkg);
                    reply.writeNoException();
                    // The return value follows writeNoException, so the caller reads the exception
                    // header before the int.
                    reply.writeInt(version);
                }
                break;

                case TRANSACTION_sendEvent: {
                    String eventName = data.readString();
                    Bundle bundle = (Bundle) Proxy.readParcelable(data, Bundle.CREATOR);
                    sendEvent(eventName, bundle);
                    reply.writeNoException();
                }
                break;

                case TRANSACTION_openPage: {
                    String url = data.readString();
                    Bundle bundle = (Bundle) Proxy.readParcelable(data, Bundle.CREATOR);
                    openPage(url, bundle);
                    reply.writeNoException();
                }
                break;

                case TRANSACTION_isPageCached: {
                    String url = data.readString();
                    boolean cached = isPageCached(url);
                    reply.writeNoException();
                    // Booleans travel as ints: 1 for true and 0 for false.
                    reply.writeInt(cached ? 1 : 0);
                }
                break;

                case TRANSACTION_unregisterListener: {
                    String url = data.readString();
                    // readStrongBinder may give null, in which case asInterface yields a null
                    // listener that is passed on as is. A listener from another process arrives as
                    // a ListenerProxy whose calls block on that process.
                    ILandingPageListener listener = ILandingPageListener.Stub.asInterface(data.readStrongBinder());
                    unregisterListener(url, listener);
                    reply.writeNoException();
                }
                break;

                case TRANSACTION_getState: {
                    int state = getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                }
                break;

                case TRANSACTION_queryTimestamp: {
                    String url = data.readString();
                    long timestamp = queryTimestamp(url);
                    reply.writeNoException();
                    // The timestamp is a 64-bit long written with writeLong, so the caller must
                    // read it with readLong.
                    reply.writeLong(timestamp);
                }
                break;

                case TRANSACTION_registerListener: {
                    String url = data.readString();
                    ILandingPageListener listener = ILandingPageListener.Stub.asInterface(data.readStrongBinder());
                    registerListener(url, listener);
                    reply.writeNoException();
                }
                break;

                default: {
                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            return true;
        }

        static final String DESCRIPTOR = "com.miui.systemAdSolution.landingPage.ILandingPageService";

        /**
         * Codes run in the listed order from FIRST_CALL_TRANSACTION. For example, getVersion is
         * FIRST_CALL_TRANSACTION + 1 and registerListener is + 8, and callers must send the same
         * numbers.
         */
        static final int TRANSACTION_startPage = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendEvent = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_openPage = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isPageCached = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_queryTimestamp = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 8);
    }

    /**
     * Inert implementation: asBinder returns null, queries return false, 0 or 0L, and every void
     * method does nothing.
     */
    class Default implements ILandingPageService {

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean isPageCached(String url) {
            return false;
        }

        @Override
        public void openPage(String url, Bundle bundle) {

        }

        @Override
        public int getVersion(String pkg) {
            return 0;
        }

        @Override
        public void sendEvent(String eventName, Bundle bundle) {

        }

        @Override
        public void startPage(String url, Bundle bundle) {

        }

        @Override
        public long queryTimestamp(String url) {
            return 0;
        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public void registerListener(String url, ILandingPageListener listener) {

        }

        @Override
        public void unregisterListener(String url, ILandingPageListener listener) {

        }
    }
}
