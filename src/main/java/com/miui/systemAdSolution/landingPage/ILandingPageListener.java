/*
 * Defines a Binder callback contract that carries page lifecycle and loading events (shown,
 * loaded, started, progress, title, redirect, error, closed, paused, resumed, destroyed) from one
 * process to another. A caller turns a received IBinder into a listener with Stub.asInterface.
 * That returns the local object when it lives in the same process and otherwise wraps the binder
 * in ListenerProxy. ListenerProxy writes the interface token plus any argument into a Parcel and
 * sends it under a fixed transaction code. On the receiving side, Stub.onTransact checks the
 * token, reads the argument in the same order and calls the matching callback. Both sides must
 * agree on DESCRIPTOR and the TRANSACTION_ codes, and Default supplies do-nothing callbacks.
 */
package com.miui.systemAdSolution.landingPage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILandingPageListener extends IInterface {

    void onPageDestroyed();

    void onPagePaused();

    void onPageReady();

    void onPageClosed();

    void onPageError();

    void onPageLoadStarted();

    void onPageFinished();

    void onPageResumed();

    void onPageShown();

    void onPageStarted (String url);

    void onProgressChanged(int newProgress);

    void onTitleReceived(String title);

    void onUrlRedirected(String url);

    void onPageLoaded();

    /**
     * Receiving side: a subclass implements the callbacks and is handed out as a Binder. Every
     * callback here sends back only the exception header, with no return value.
     */
    public abstract class Stub extends Binder implements ILandingPageListener {

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly to same-process callers instead of building a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILandingPageListener asInterface(IBinder binder) {
            // A null binder yields a null listener, so callers must check the result before using
            // it.
            if (binder == null) return null;

            IInterface rawBinder = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check covers a local interface found under this descriptor that is of
            // another type; such a binder falls through to the proxy path.
            if ((rawBinder != null) && (rawBinder instanceof ILandingPageListener)) {
                return (ILandingPageListener) rawBinder;
            }
            // Remote binder: calls on the returned proxy become blocking transactions rather than
            // direct method calls.
            return new ListenerProxy(binder);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only ordinary call codes carry the token written by obtainRequest. enforceInterface
            // throws a SecurityException when the token names another interface, so a mismatched
            // caller is rejected before any callback runs.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
    
            // INTERFACE_TRANSACTION lies outside the call range, so it is answered with the
            // descriptor and no token check.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
    
            // Each case reads arguments in the order the proxy wrote them. For example,
            // onProgressChanged reads exactly one int after the token, then writes an empty
            // success header that the proxy's readException consumes.
            switch (code) {
                case TRANSACTION_onPageShown: {
                    onPageShown();
                    reply.writeNoException();
                } break;

                case TRANSACTION_onPageLoaded: {
                    onPageLoaded();
                    reply.writeNoException();
                } break;

                case TRANSACTION_onTitleReceived: {
                    String title = data.readString();
                    onTitleReceived(title);
                    reply.writeNoException();
                } break;

                case TRANSACTION_onPageStarted: {
                    String url = data.readString();
                    onPageStarted(url);
                    reply.writeNoException();
                } break;

                case TRANSACTION_onProgressChanged: {
                    int newProgress = data.readInt();
                    onProgressChanged(newProgress);
                    reply.writeNoException();
                } break;

                case TRANSACTION_onPageReady: {
                    onPageReady();
                    reply.writeNoException();
                } break;

                case TRANSACTION_onPageError: {
                    onPageError();
                    reply.writeNoException();
                } break;

                case TRANSACTION_onUrlRedirected: {
                    String url = data.readString();
                    onUrlRedirected(url);
                    reply.writeNoException();
                } break;

                case TRANSACTION_onPageClosed: {
                    onPageClosed();
                    reply.writeNoException();
                } break;

                case TRANSACTION_onPageFinished: {
                    onPageFinished();
                    reply.writeNoException();
                } break;

                case TRANSACTION_onPageLoadStarted: {
                    onPageLoadStarted();
                    reply.writeNoException();
                } break;

                case TRANSACTION_onPageResumed: {
                    onPageResumed();
                    reply.writeNoException();
                } break;

                case TRANSACTION_onPagePaused: {
                    onPagePaused();
                    reply.writeNoException();
                } break;

                case TRANSACTION_onPageDestroyed: {
                    onPageDestroyed();
                    reply.writeNoException();
                } break;

                default: {
                    // Codes not listed here are passed to Binder's own handling instead of being
                    // treated as callbacks.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // Returning true tells the Binder framework that this object handled the call.
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        private static class ListenerProxy implements ILandingPageListener {

            private IBinder mRemote;

            ListenerProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so writing this proxy into a Parcel sends the
                // original remote object rather than a new one.
                return mRemote;
            }

            // Creates a request parcel that already carries the interface token.
            private Parcel obtainRequest() {
                Parcel data = Parcel.obtain();
                // The token must come before any argument, because the Stub checks it before
                // reading anything else.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            // Sends the request to the remote side and recycles both parcels.
            private void sendRequest(int code, Parcel data) {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a two-way call, so each callback blocks until the
                    // receiver returns. readException rethrows any exception the Stub recorded in
                    // the reply.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    // The interface methods declare no checked exceptions, so a dead or failing
                    // remote surfaces as an unchecked RuntimeException. Callers that must survive
                    // a lost listener need to catch it.
                    throw new RuntimeException(e);
                } finally {
                    // Both parcels go back to the pool even when the call throws, so callers must
                    // not touch data after passing it here.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPageDestroyed() {
                sendRequest(TRANSACTION_onPageDestroyed, obtainRequest());
            }

            @Override
            public void onPagePaused() {
                sendRequest(TRANSACTION_onPagePaused, obtainRequest());
            }

            @Override
            public void onPageReady() {
                sendRequest(TRANSACTION_onPageReady, obtainRequest());
            }

            @Override
            public void onPageClosed() {
                sendRequest(TRANSACTION_onPageClosed, obtainRequest());
            }

            @Override
            public void onPageError() {
                sendRequest(TRANSACTION_onPageError, obtainRequest());
            }

            @Override
            public void onPageLoadStarted() {
                sendRequest(TRANSACTION_onPageLoadStarted, obtainRequest());
            }

            @Override
            public void onPageFinished() {
                sendRequest(TRANSACTION_onPageFinished, obtainRequest());
            }

            @Override
            public void onPageResumed() {
                sendRequest(TRANSACTION_onPageResumed, obtainRequest());
            }

            @Override
            public void onPageShown() {
                sendRequest(TRANSACTION_onPageShown, obtainRequest());
            }

            @Override
            public void onPageStarted (String url) {
                // The url follows the token, and the Stub reads it back with readString in the
                // same position. A null url travels as a null string.
                Parcel data = obtainRequest();
                data.writeString(url);
                sendRequest(TRANSACTION_onPageStarted, data);
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // The progress value is sent as a single int exactly as given; no range is
                // enforced on either side.
                Parcel data = obtainRequest();
                data.writeInt(newProgress);
                sendRequest(TRANSACTION_onProgressChanged, data);
            }

            @Override
            public void onTitleReceived(String title) {
                Parcel data = obtainRequest();
                data.writeString(title);
                sendRequest(TRANSACTION_onTitleReceived, data);
            }

            @Override
            public void onUrlRedirected(String url) {
                Parcel data = obtainRequest();
                data.writeString(url);
                sendRequest(TRANSACTION_onUrlRedirected, data);
            }

            @Override
            public void onPageLoaded() {
                sendRequest(TRANSACTION_onPageLoaded, obtainRequest());
            }
        }

        /**
         * Must be identical in both processes: the proxy writes it as the token, and
         * enforceInterface compares against it.
         */
        static final String DESCRIPTOR = "com.miui.systemAdSolution.landingPage.ILandingPageListener";

        /**
         * Transaction codes are part of the wire contract. Renumbering one side only would send
         * calls to the wrong callback. For example, onPageShown is FIRST_CALL_TRANSACTION and
         * onPageDestroyed is FIRST_CALL_TRANSACTION + 13.
         */
        static final int TRANSACTION_onPageShown = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPageLoaded = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTitleReceived = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onPageStarted = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onProgressChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onPageReady = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onPageError = IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_onUrlRedirected = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onPageClosed = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onPageFinished = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onPageLoadStarted = IBinder.FIRST_CALL_TRANSACTION + 10;

        static final int TRANSACTION_onPageResumed = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onPagePaused = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onPageDestroyed = IBinder.FIRST_CALL_TRANSACTION + 13;
    }

    /**
     * No-op listener whose asBinder returns null, so it has no binder to send across processes. It
     * can stand in where a listener object is needed but events are ignored.
     */
    public static class Default implements ILandingPageListener {

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onPageDestroyed() {

        }

        @Override
        public void onPagePaused() {

        }

        @Override
        public void onPageReady() {

        }

        @Override
        public void onPageClosed() {

        }

        @Override
        public void onPageError() {

        }

        @Override
        public void onPageLoadStarted() {

        }

        @Override
        public void onPageFinished() {

        }

        @Override
        public void onPageResumed() {

        }

        @Override
        public void onPageShown() {

        }

        @Override
        public void onPageStarted (String url) {

        }

        @Override
        public void onProgressChanged(int newProgress) {

        }

        @Override
        public void onTitleReceived(String title) {

        }

        @Override
        public void onUrlRedirected(String url) {

        }

        @Override
        public void onPageLoaded() {

        }
    }
}
