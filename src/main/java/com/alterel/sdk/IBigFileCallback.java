/*
 * Defines a Binder callback interface that lets one process report a big-file scan to another: the
 * scan starts with a count, then reports each scanned item and each file entry found, then signals
 * that it has finished. On the receiving side, Stub turns incoming transactions into calls on the
 * abstract methods. On the calling side, Proxy writes the arguments into a Parcel, sends them
 * through the remote binder and reads back any exception or result. Both sides depend on matching
 * codes and argument order. Calls the remote side does not handle can go to a default
 * implementation that is set once per process.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBigFileCallback extends IInterface
{

	public static abstract class Stub extends Binder implements IBigFileCallback
	{

		/**
		 * These codes are shared by onTransact and the Proxy methods; each one must name the same
		 * method on both sides.
		 */
		static final int TRANSACTION_onFindBigFileItem = 3;
		static final int TRANSACTION_onScanFinish = 4;
		static final int TRANSACTION_onScanItem = 2;
		static final int TRANSACTION_onStartScan = 1;
		private static final String DESCRIPTOR = "com.alterel.sdk.IBigFileCallback";

		public Stub()
		{
			// Lets asInterface detect a caller in the same process and skip marshalling.
			attachInterface(this, "com.alterel.sdk.IBigFileCallback");
		}

		/**
		 * Returns null for null, returns the local object when one is registered under this
		 * descriptor, and otherwise returns a new Proxy.
		 */
		public static IBigFileCallback asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface localInterface = binder.queryLocalInterface("com.alterel.sdk.IBigFileCallback");
			if (localInterface != null && (localInterface instanceof IBigFileCallback))
			{
				return (IBigFileCallback)localInterface;
			} else
			{
				return new Proxy(binder);
			}
		}

		public static IBigFileCallback getDefaultImpl()
		{
			return Proxy.sDefaultImpl;
		}

		/**
		 * Stores a non-null impl once and returns true; returns false for null; throws if an impl
		 * is already stored.
		 */
		public static boolean setDefaultImpl(IBigFileCallback impl)
		{
			if (com.alterel.sdk.IBigFileCallback.Stub.Proxy.sDefaultImpl == null)
			{
				if (impl != null)
				{
					com.alterel.sdk.IBigFileCallback.Stub.Proxy.sDefaultImpl = impl;
					return true;
				}
			} else
			{
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			return false;
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
		{
			// Codes not listed here go to Binder.onTransact, which handles the framework's own
			// codes.
			switch (code)
			{
			default:
				return super.onTransact(code, data, reply, flags);

			// interface descriptor query
			case IBinder.INTERFACE_TRANSACTION: 
				reply.writeString("com.alterel.sdk.IBigFileCallback");
				return true;

			case 1:
				data.enforceInterface("com.alterel.sdk.IBigFileCallback");
				onStartScan(data.readInt());
				reply.writeNoException();
				return true;

			case 2:
				 {
					data.enforceInterface("com.alterel.sdk.IBigFileCallback");
					// The item name is read before the index, matching the order in which
					// Proxy.onScanItem wrote them.
					boolean result = onScanItem(data.readString(), data.readInt());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}

			case 3:
				data.enforceInterface("com.alterel.sdk.IBigFileCallback");
				// Unlike the privacy callback, this message has no leading int: it reads title,
				// detail, the checked flag and extra, and any nonzero flag means true.
				onFindBigFileItem(data.readString(), data.readString(), data.readInt() == 0 ? false : true, data.readString());
				reply.writeNoException();
				return true;

			case 4:
				data.enforceInterface("com.alterel.sdk.IBigFileCallback");
				onScanFinish();
				reply.writeNoException();
				return true;
			}
		}

		/**
		 * Sends each call to the remote binder; sDefaultImpl is static and shared by every proxy
		 * of this interface.
		 */
		private static class Proxy implements IBigFileCallback
		{

			private IBinder mRemote;
			public static IBigFileCallback sDefaultImpl;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return "com.alterel.sdk.IBigFileCallback";
			}

			@Override
			public void onFindBigFileItem(String title, String detail, boolean checked, String extra)
				throws RemoteException
			{
				// Both parcels go back to the pool in finally, whether the call returns normally
				// or throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.alterel.sdk.IBigFileCallback");
					data.writeString(title);
					data.writeString(detail);
					// Writes 1 for true and 0 for false, which the Stub reads back with a zero
					// test.
					int checkedValue = 0;
					if (checked)
					{
						checkedValue = 1;
					}
					data.writeInt(checkedValue);
					data.writeString(extra);
					// A false result from transact means code 3 went unhandled, and the call then
					// goes to the default implementation if one is set.
					if (!mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						Stub.getDefaultImpl().onFindBigFileItem(title, detail, checked, extra);
						return;
					}
					// Throws here any exception the remote side wrote into the reply.
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onScanFinish()
				throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.alterel.sdk.IBigFileCallback");
					if (!mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						Stub.getDefaultImpl().onScanFinish();
						return;
					}
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean onScanItem(String itemName, int itemIndex)
				throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.alterel.sdk.IBigFileCallback");
					data.writeString(itemName);
					data.writeInt(itemIndex);
					if (!mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						// The default implementation's answer is returned directly, so the reply
						// is not read.
						return Stub.getDefaultImpl().onScanItem(itemName, itemIndex);
					}
					reply.readException();
					// Any nonzero value in the reply means true.
					return reply.readInt() != 0;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onStartScan(int count)
				throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.alterel.sdk.IBigFileCallback");
					data.writeInt(count);
					if (!mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						Stub.getDefaultImpl().onStartScan(count);
						return;
					}
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
		}

	}

	/**
	 * Every callback here does nothing, onScanItem returns false and asBinder returns null.
	 */
	public static class Default
		implements IBigFileCallback
	{

		@Override
		public IBinder asBinder()
		{
			return null;
		}

		@Override
		public void onFindBigFileItem(String title, String detail, boolean checked, String extra)
		{
		}

		@Override
		public void onScanFinish()
		{
		}

		@Override
		public boolean onScanItem(String itemName, int itemIndex)
		{
			return false;
		}

		@Override
		public void onStartScan(int count)
		{
		}
	}


	public abstract void onFindBigFileItem(String title, String detail, boolean checked, String extra)
		throws RemoteException;

	public abstract void onScanFinish()
		throws RemoteException;

	public abstract boolean onScanItem(String itemName, int itemIndex)
		throws RemoteException;

	public abstract void onStartScan(int count)
		throws RemoteException;
}
