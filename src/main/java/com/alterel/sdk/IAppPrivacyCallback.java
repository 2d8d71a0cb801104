/*
 * Defines a Binder callback interface that lets one process report a privacy-data scan to another:
 * the scan starts with a count, then reports each scanned item and each data item found, then
 * signals that it has finished. On the receiving side, Stub takes incoming transactions and passes
 * them to the abstract methods. On the calling side, Proxy packs each call into a Parcel and sends
 * it through the remote IBinder. Both sides must use the same transaction codes and write and read
 * values in the same order. A process-wide default implementation, which can be set once, handles
 * calls the remote side does not handle, and Default supplies no-op methods.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppPrivacyCallback extends IInterface
{

	public static abstract class Stub extends Binder implements IAppPrivacyCallback
	{

		/**
		 * Stub.onTransact and the Proxy methods both use these codes, so changing a code on one
		 * side only would send calls to the wrong method.
		 */
		static final int TRANSACTION_onFindPrivacyDataItem = 3;
		static final int TRANSACTION_onPrivacyDataScanFinish = 4;
		static final int TRANSACTION_onScanItem = 2;
		static final int TRANSACTION_onStartScan = 1;
		/**
		 * The methods below repeat this literal inline, and every copy must stay identical,
		 * because enforceInterface compares it with the token that writeInterfaceToken wrote.
		 */
		private static final String DESCRIPTOR = "com.alterel.sdk.IAppPrivacyCallback";

		public Stub()
		{
			// Registering this object as the local interface lets asInterface return it directly
			// when the caller and the implementation are in the same process.
			attachInterface(this, "com.alterel.sdk.IAppPrivacyCallback");
		}

		/**
		 * Returns null for a null binder, returns the object itself when the binder is local, and
		 * otherwise wraps the binder in a Proxy.
		 */
		public static IAppPrivacyCallback asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			IInterface localInterface = binder.queryLocalInterface("com.alterel.sdk.IAppPrivacyCallback");
			if (localInterface != null && (localInterface instanceof IAppPrivacyCallback))
			{
				return (IAppPrivacyCallback)localInterface;
			} else
			{
				return new Proxy(binder);
			}
		}

		public static IAppPrivacyCallback getDefaultImpl()
		{
			return Proxy.sDefaultImpl;
		}

		/**
		 * Can be set only once. A non-null impl is stored and the method returns true; a null impl
		 * returns false and leaves it unset; any call made after an impl is stored throws, even
		 * when passed null.
		 */
		public static boolean setDefaultImpl(IAppPrivacyCallback impl)
		{
			if (com.alterel.sdk.IAppPrivacyCallback.Stub.Proxy.sDefaultImpl == null)
			{
				if (impl != null)
				{
					com.alterel.sdk.IAppPrivacyCallback.Stub.Proxy.sDefaultImpl = impl;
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
			// Each case reads its arguments in the order the matching Proxy method wrote them; a
			// mismatch would shift every value read after it.
			switch (code)
			{
			default:
				return super.onTransact(code, data, reply, flags);

			// interface descriptor query
			case IBinder.INTERFACE_TRANSACTION: 
				reply.writeString("com.alterel.sdk.IAppPrivacyCallback");
				return true;

			case 1:
				data.enforceInterface("com.alterel.sdk.IAppPrivacyCallback");
				onStartScan(data.readInt());
				reply.writeNoException();
				return true;

			case 2:
				 {
					data.enforceInterface("com.alterel.sdk.IAppPrivacyCallback");
					// Java evaluates arguments left to right, so the string is read before the
					// int, which matches the Proxy write order; the boolean result is sent back as
					// 1 or 0.
					boolean result = onScanItem(data.readString(), data.readInt());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}

			case 3:
				data.enforceInterface("com.alterel.sdk.IAppPrivacyCallback");
				// Reads type, title, detail, flag and extra in that order; any nonzero flag counts
				// as checked, so 1 gives true and 0 gives false.
				onFindPrivacyDataItem(data.readInt(), data.readString(), data.readString(), data.readInt() == 0 ? false : true, data.readString());
				reply.writeNoException();
				return true;

			case 4:
				data.enforceInterface("com.alterel.sdk.IAppPrivacyCallback");
				onPrivacyDataScanFinish();
				reply.writeNoException();
				return true;
			}
		}

		/**
		 * Runs on the calling side and holds the remote binder; sDefaultImpl is static, so every
		 * proxy of this interface shares it.
		 */
		private static class Proxy implements IAppPrivacyCallback
		{

			private IBinder mRemote;
			public static IAppPrivacyCallback sDefaultImpl;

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
				return "com.alterel.sdk.IAppPrivacyCallback";
			}

			@Override
			public void onFindPrivacyDataItem(int type, String title, String detail, boolean checked, String extra)
				throws RemoteException
			{
				// Both parcels come from the pool and go back to it in finally, even if transact
				// or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.alterel.sdk.IAppPrivacyCallback");
					data.writeInt(type);
					data.writeString(title);
					data.writeString(detail);
					// The boolean is sent as an int, 1 for true and 0 for false, because the Stub
					// decodes it by testing for zero.
					int checkedValue = 0;
					if (checked)
					{
						checkedValue = 1;
					}
					data.writeInt(checkedValue);
					data.writeString(extra);
					// If transact returns false, the remote side did not handle code 3. The call
					// then goes to the default implementation if one is set; if none is set,
					// execution falls through to readException.
					if (!mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						Stub.getDefaultImpl().onFindPrivacyDataItem(type, title, detail, checked, extra);
						return;
					}
					// Throws on this side any exception that the remote side recorded in the
					// reply.
					reply.readException();
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onPrivacyDataScanFinish()
				throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.alterel.sdk.IAppPrivacyCallback");
					if (!mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						Stub.getDefaultImpl().onPrivacyDataScanFinish();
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
					data.writeInterfaceToken("com.alterel.sdk.IAppPrivacyCallback");
					data.writeString(itemName);
					data.writeInt(itemIndex);
					if (!mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null)
					{
						// When the default implementation handles the call, its result is returned
						// and the reply is never read.
						return Stub.getDefaultImpl().onScanItem(itemName, itemIndex);
					}
					reply.readException();
					// Turns the 1 or 0 written by the Stub back into a boolean.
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
					data.writeInterfaceToken("com.alterel.sdk.IAppPrivacyCallback");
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
	 * Every callback here does nothing and onScanItem returns false. asBinder returns null, so
	 * this object has no binder that could be sent to another process.
	 */
	public static class Default
		implements IAppPrivacyCallback
	{

		@Override
		public IBinder asBinder()
		{
			return null;
		}

		@Override
		public void onFindPrivacyDataItem(int type, String title, String detail, boolean checked, String extra)
		{
		}

		@Override
		public void onPrivacyDataScanFinish()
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


	public abstract void onFindPrivacyDataItem(int type, String title, String detail, boolean checked, String extra)
		throws RemoteException;

	public abstract void onPrivacyDataScanFinish()
		throws RemoteException;

	public abstract boolean onScanItem(String itemName, int itemIndex)
		throws RemoteException;

	public abstract void onStartScan(int count)
		throws RemoteException;
}
