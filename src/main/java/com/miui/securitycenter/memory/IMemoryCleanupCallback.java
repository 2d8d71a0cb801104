/*
 * Defines a Binder callback that tells a remote party when a memory cleanup starts and finishes,
 * and asks it whether a process name is protected. Stub receives incoming transactions and
 * dispatches them by code. Proxy packs each call into a Parcel and sends it synchronously. Both
 * sides must agree on codes 1 to 3 and on the descriptor string.
 */
package com.miui.securitycenter.memory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMemoryCleanupCallback extends IInterface {
   boolean isProtected(String processName);

   void onCleanupFinished();

   void onCleanupStarted();

   /**
    * No-op implementation with no binder, where isProtected answers false for every name.
    */
   public static class Default implements IMemoryCleanupCallback {
      @Override
      public IBinder asBinder() {
         return null;
      }

      @Override
      public boolean isProtected(String processName) {
         return false;
      }

      @Override
      public void onCleanupFinished() {
      }

      @Override
      public void onCleanupStarted() {
      }
   }

   public abstract static class Stub extends Binder implements IMemoryCleanupCallback {
      public Stub() {
         // Registering the descriptor lets queryLocalInterface return this object, so asInterface
         // skips the proxy in-process.
         this.attachInterface(this, "com.miui.securitycenter.memory.IMemoryCleanupCallback");
      }

      public static IMemoryCleanupCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface iin = binder.queryLocalInterface("com.miui.securitycenter.memory.IMemoryCleanupCallback");
            // A same-process binder yields the implementation directly; otherwise calls go through
            // a Proxy and transact.
            if (iin != null && iin instanceof IMemoryCleanupCallback) {
               return (IMemoryCleanupCallback)iin;
            } else {
               return new Proxy(binder);
            }
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Codes must match Proxy.call: 1 finished, 2 isProtected (string in, int out), 3 started;
         // others fall to Binder.
         switch(code) {
         case 1:
            data.enforceInterface("com.miui.securitycenter.memory.IMemoryCleanupCallback");
            this.onCleanupFinished();
            reply.writeNoException();
            return true;
         case 2:
            data.enforceInterface("com.miui.securitycenter.memory.IMemoryCleanupCallback");
            boolean _result = this.isProtected(data.readString());
            reply.writeNoException();
            // Proxy reads any non-zero value as true.
            reply.writeInt(_result ? 1 : 0);
            return true;
         case 3:
            data.enforceInterface("com.miui.securitycenter.memory.IMemoryCleanupCallback");
            this.onCleanupStarted();
            reply.writeNoException();
            return true;
         case IBinder.INTERFACE_TRANSACTION:
            // interface descriptor query
            reply.writeString("com.miui.securitycenter.memory.IMemoryCleanupCallback");
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements IMemoryCleanupCallback {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         @Override
         public void onCleanupFinished() {
            call(1, null);
         }

         @Override
         public boolean isProtected(String processName) {
            return call(2, processName) != 0;
         }

         @Override
         public void onCleanupStarted() {
            call(3, null);
         }

         /**
          * Only code 2 writes the name and returns the reply int; the other codes return 0, which
          * is ignored. Flag 0 blocks until the remote side replies.
          */
         private int call(int code, String arg) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryCleanupCallback");
               if (code == 2) {
                  data.writeString(arg);
               }
               this.mRemote.transact(code, data, reply, 0);
               // Rethrows an exception the remote side wrote before any result is read.
               reply.readException();
               return code == 2 ? reply.readInt() : 0;
            } catch (RemoteException e) {
               // Failed transactions reach callers unchecked.
               throw new RuntimeException(e);
            } finally {
               // Pooled parcels are returned even when the call throws.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
