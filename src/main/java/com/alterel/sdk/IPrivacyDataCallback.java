/*
 * Defines a Binder callback interface through which one process reports privacy scan progress and
 * findings (call, SMS, browser, history and app items, start, per-item scan and finish) to
 * another. Stub is the receiving side: a subclass implements the callbacks and onTransact unpacks
 * each incoming Parcel and calls them. Proxy is the sending side: each method writes the interface
 * token and arguments into a Parcel, sends it with a transaction code and reads the reply. Both
 * sides depend on the same transaction codes and on reading fields in exactly the order they were
 * written. Default is an implementation whose callbacks do nothing.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrivacyDataCallback extends IInterface {

	void onPrivacyDataScanFinish() throws RemoteException;

	void onFindCallPrivacyItem(int type, String displayName, String number,
			int calltype, String data, String appname) throws RemoteException;

	void onFindSMSPrivacyItem(int type, String displayname, String number,
			int flag, int thread_id, String body, String address)
			throws RemoteException;

	void onFindHistoryPrivacyItem(int type, String title, String url,
			int visits, String visits_time, String browser)
			throws RemoteException;

	void onFindBrowserPrivacyItem(int type, String title, String url,
			int visits, String browser) throws RemoteException;

	void onFindSMSPrimePrivacyData(int type, String displayName,
			int pdestNumber) throws RemoteException;

	void onFindCallPrimePrivacyData(int type, String number, int count)
			throws RemoteException;

	void onFindAppPrivacyItem(int type, String name, String pkgname,
			boolean enable, String activity) throws RemoteException;

	void onStartScan(int type) throws RemoteException;

	/**
	 * The only callback with a result; it crosses the Binder boundary as an int written after the
	 * no-exception marker, 1 for true and 0 for false.
	 */
	boolean onScanItem(String path, int type) throws RemoteException;

	/**
	 * Receiving-side base class; a concrete subclass supplies the callback bodies and this class
	 * turns incoming transactions into calls on them.
	 */
	public static abstract class Stub extends Binder implements
			IPrivacyDataCallback {
		private static final String DESCRIPTOR = "com.alterel.sdk.IPrivacyDataCallback";

		/**
		 * Each code is an offset from FIRST_CALL_TRANSACTION, and the ten offsets 0 to 9 are all
		 * distinct (onStartScan is +0, onScanItem +1, up to onPrivacyDataScanFinish at +9); a peer
		 * built with different offsets would dispatch calls to the wrong method.
		 */
		static final int TRANSACTION_onFindAppPrivacyItem = Stub.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_onFindBrowserPrivacyItem = Stub.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_onFindCallPrimePrivacyData = Stub.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_onFindCallPrivacyItem = Stub.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_onFindHistoryPrivacyItem = Stub.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onFindSMSPrimePrivacyData = Stub.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_onFindSMSPrivacyItem = Stub.FIRST_CALL_TRANSACTION + 5;

		static final int TRANSACTION_onPrivacyDataScanFinish = Stub.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_onScanItem = Stub.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onStartScan = Stub.FIRST_CALL_TRANSACTION + 0;

		public Stub() {
			// Registering the descriptor lets queryLocalInterface find this object, so asInterface
			// in the same process returns it directly instead of a Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the local object itself when the binder lives in this
		 * process and implements the interface, and otherwise a new Proxy wrapping the remote
		 * binder.
		 */
		public static IPrivacyDataCallback asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			} else {
				IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
				return iInterface != null
						&& iInterface instanceof IPrivacyDataCallback ? (IPrivacyDataCallback) iInterface
						: new Proxy(iBinder);
			}
		}

		public static IPrivacyDataCallback getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}

		/**
		 * The fallback can be set only once: any call after a non-null value is stored throws,
		 * even if the new argument is null. When nothing is stored, a null argument returns false
		 * and leaves the field unset.
		 */
		public static boolean setDefaultImpl(IPrivacyDataCallback callback) {
			if (Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (callback != null) {
				Proxy.sDefaultImpl = callback;
				return true;
			}
			return false;
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Every call case checks the interface token before reading arguments, then reads them in
		 * the order Proxy wrote them and writes the no-exception marker before any result. Proxy
		 * calls readException first and then readInt, so reply fields must stay in this order.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				// INTERFACE_TRANSACTION is answered with the descriptor alone, without checking a
				// token in the request.
				reply.writeString(DESCRIPTOR);
				return true;
			case Stub.TRANSACTION_onStartScan:
				data.enforceInterface(DESCRIPTOR);
				onStartScan(data.readInt());
				reply.writeNoException();
				return true;
			case Stub.TRANSACTION_onScanItem:
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the string is read before the int,
				// matching Proxy.onScanItem, which writes the path and then the int.
				boolean onScan = onScanItem(data.readString(),
						data.readInt());
				reply.writeNoException();
				reply.writeInt(onScan ? 1 : 0);
				return true;
			case Stub.TRANSACTION_onFindBrowserPrivacyItem:
				data.enforceInterface(DESCRIPTOR);
				onFindBrowserPrivacyItem(data.readInt(), data.readString(),
						data.readString(), data.readInt(),
						data.readString());
				reply.writeNoException();
				return true;
			case Stub.TRANSACTION_onFindHistoryPrivacyItem:
				data.enforceInterface(DESCRIPTOR);
				onFindHistoryPrivacyItem(data.readInt(), data.readString(),
						data.readString(), data.readInt(),
						data.readString(), data.readString());
				reply.writeNoException();
				return true;
			case Stub.TRANSACTION_onFindAppPrivacyItem:
				data.enforceInterface(DESCRIPTOR);
				// The boolean travels as an int; any nonzero value decodes to true, and Proxy
				// writes 1 or 0.
				onFindAppPrivacyItem(data.readInt(), data.readString(),
						data.readString(), data.readInt() != 0,
						data.readString());
				reply.writeNoException();
				return true;
			case Stub.TRANSACTION_onFindSMSPrivacyItem:
				data.enforceInterface(DESCRIPTOR);
				onFindSMSPrivacyItem(data.readInt(), data.readString(),
						data.readString(), data.readInt(),
						data.readInt(), data.readString(),
						data.readString());
				reply.writeNoException();
				return true;
			case Stub.TRANSACTION_onFindSMSPrimePrivacyData:
				data.enforceInterface(DESCRIPTOR);
				onFindSMSPrimePrivacyData(data.readInt(), data.readString(), data.readInt());
				reply.writeNoException();
				return true;
			case Stub.TRANSACTION_onFindCallPrivacyItem:
				data.enforceInterface(DESCRIPTOR);
				onFindCallPrivacyItem(data.readInt(), data.readString(),
						data.readString(), data.readInt(),
						data.readString(), data.readString());
				reply.writeNoException();
				return true;
			case Stub.TRANSACTION_onFindCallPrimePrivacyData:
				data.enforceInterface(DESCRIPTOR);
				onFindCallPrimePrivacyData(data.readInt(), data.readString(), data.readInt());
				reply.writeNoException();
				return true;

			case Stub.TRANSACTION_onPrivacyDataScanFinish:
				data.enforceInterface(DESCRIPTOR);
				onPrivacyDataScanFinish();
				reply.writeNoException();
				return true;
			default:
				// Codes outside this interface, including other Binder system codes, fall through
				// to Binder's own handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		/**
		 * Sending-side implementation around a remote binder. Each method takes two pooled
		 * Parcels, writes the token and arguments, and calls transact with flags 0, which waits
		 * for the reply. It then either hands off to the default implementation or calls
		 * readException, which rethrows an exception reported by the remote side.
		 */
		private static class Proxy implements IPrivacyDataCallback {
			/**
			 * Static and therefore shared by every Proxy; it is assigned only through
			 * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
			 */
			public static IPrivacyDataCallback sDefaultImpl;
			private IBinder mRemote;

			Proxy(IBinder iBinder) {
				this.mRemote = iBinder;
			}

			@Override
			public void onFindAppPrivacyItem(int type, String name,
					String pkgname, boolean enable, String activity)
					throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(IPrivacyDataCallback.Stub.DESCRIPTOR);
					parcel.writeInt(type);
					parcel.writeString(name);
					parcel.writeString(pkgname);
					parcel.writeInt(enable ? 1 : 0);
					parcel.writeString(activity);
					// The call goes to the registered default implementation only when transact
					// returns false and a default exists; in every other case the reply is checked
					// with readException.
					if (!this.mRemote.transact(
							IPrivacyDataCallback.Stub.TRANSACTION_onFindAppPrivacyItem,
							parcel, parcel2, 0)
							&& IPrivacyDataCallback.Stub.getDefaultImpl() != null) {
						IPrivacyDataCallback.Stub.getDefaultImpl()
								.onFindAppPrivacyItem(type, name, pkgname,
										enable, activity);
						return;
					}
					parcel2.readException();
				} finally {
					// Recycling in finally returns both Parcels to the pool on every path,
					// including the early return to the default implementation and any thrown
					// exception.
					parcel2.recycle();
					parcel.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public void onFindBrowserPrivacyItem(int type, String title,
					String bookmark, int visittime, String browser)
					throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(IPrivacyDataCallback.Stub.DESCRIPTOR);
					parcel.writeInt(type);
					parcel.writeString(title);
					parcel.writeString(bookmark);
					// The parameter names differ from the interface declaration, but only their
					// position matters: this int fills the visits slot, which the Stub reads as
					// the fourth field.
					parcel.writeInt(visittime);
					parcel.writeString(browser);
					if (!mRemote
							.transact(
									IPrivacyDataCallback.Stub.TRANSACTION_onFindBrowserPrivacyItem,
									parcel, parcel2, 0)
							&& IPrivacyDataCallback.Stub.getDefaultImpl() != null) {
						IPrivacyDataCallback.Stub.getDefaultImpl()
								.onFindBrowserPrivacyItem(type, title, bookmark,
										visittime, browser);
						return;
					}
					parcel2.readException();
				} finally {
					parcel2.recycle();
					parcel.recycle();
				}
			}

			@Override
			public void onFindCallPrimePrivacyData(int type, String displayName,
					int number) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(IPrivacyDataCallback.Stub.DESCRIPTOR);
					parcel.writeInt(type);
					parcel.writeString(displayName);
					parcel.writeInt(number);
					if (!this.mRemote.transact(
									IPrivacyDataCallback.Stub.TRANSACTION_onFindCallPrimePrivacyData,
									parcel, parcel2, 0)
							&& IPrivacyDataCallback.Stub.getDefaultImpl() != null) {
						IPrivacyDataCallback.Stub.getDefaultImpl()
								.onFindCallPrimePrivacyData(type, displayName, number);
						return;
					}
					parcel2.readException();
				} finally {
					parcel2.recycle();
					parcel.recycle();
				}
			}

			@Override
			public void onFindCallPrivacyItem(int type, String displayName,
					String number, int calltype, String data, String appname)
					throws RemoteException {
				Parcel localParcel_data = Parcel.obtain();
		        Parcel parcel2 = Parcel.obtain();
		        try {
			          localParcel_data.writeInterfaceToken(IPrivacyDataCallback.Stub.DESCRIPTOR);
			          localParcel_data.writeInt(type);
			          localParcel_data.writeString(displayName);
			          localParcel_data.writeString(number);
			          localParcel_data.writeInt(calltype);
			          localParcel_data.writeString(data);
			          localParcel_data.writeString(appname);
			          if ((!mRemote.transact(IPrivacyDataCallback.Stub.TRANSACTION_onFindCallPrivacyItem, localParcel_data, parcel2, 0)) && (IPrivacyDataCallback.Stub.getDefaultImpl() != null)) {
			        	  IPrivacyDataCallback.Stub.getDefaultImpl().onFindCallPrivacyItem(type, displayName, number, calltype, data, appname);
			        	  
			        	  return;
			          }
			          parcel2.readException();
			          return;
		        } finally {
			          parcel2.recycle();
			          localParcel_data.recycle();
		        }
			}

			@Override
			public void onFindHistoryPrivacyItem(int type, String title,
					String bookmark, int visits, String visits_time,
					String browser) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(IPrivacyDataCallback.Stub.DESCRIPTOR);
					parcel.writeInt(type);
					parcel.writeString(title);
					parcel.writeString(bookmark);
					parcel.writeInt(visits);
					parcel.writeString(visits_time);
					parcel.writeString(browser);
					if (!this.mRemote.transact(
									IPrivacyDataCallback.Stub.TRANSACTION_onFindHistoryPrivacyItem,
									parcel, parcel2, 0)
							&& IPrivacyDataCallback.Stub.getDefaultImpl() != null) {
						IPrivacyDataCallback.Stub.getDefaultImpl()
								.onFindHistoryPrivacyItem(type, title, bookmark,
										visits, visits_time, browser);
						return;
					}
					parcel2.readException();
				} finally {
					parcel2.recycle();
					parcel.recycle();
				}
			}

			@Override
			public void onFindSMSPrimePrivacyData(int type, String displayName,
					int number) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(IPrivacyDataCallback.Stub.DESCRIPTOR);
					parcel.writeInt(type);
					parcel.writeString(displayName);
					parcel.writeInt(number);
					if (!this.mRemote.transact(
							IPrivacyDataCallback.Stub.TRANSACTION_onFindSMSPrimePrivacyData,
							parcel, parcel2, 0)
							&& IPrivacyDataCallback.Stub.getDefaultImpl() != null) {
						IPrivacyDataCallback.Stub.getDefaultImpl()
								.onFindSMSPrimePrivacyData(type, displayName, number);
						return;
					}
					parcel2.readException();
				} finally {
					parcel2.recycle();
					parcel.recycle();
				}
			}

			@Override
			public void onFindSMSPrivacyItem(int type, String displayname,
					String name, int number, int thread_id, String body, String address)
					throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(IPrivacyDataCallback.Stub.DESCRIPTOR);
					parcel.writeInt(type);
					parcel.writeString(displayname);
					// The names are shifted compared with the interface (name holds the number,
					// number holds the flag); the values are still written in declaration order,
					// which is the order the Stub reads them.
					parcel.writeString(name);
					parcel.writeInt(number);
					parcel.writeInt(thread_id);
					parcel.writeString(body);
					parcel.writeString(address);
					if (!this.mRemote.transact(
							IPrivacyDataCallback.Stub.TRANSACTION_onFindSMSPrivacyItem,
							parcel, parcel2, 0)
							&& IPrivacyDataCallback.Stub.getDefaultImpl() != null) {
						IPrivacyDataCallback.Stub.getDefaultImpl()
								.onFindSMSPrivacyItem(type, displayname, name, number,
					    			    thread_id, body, address);
						return;
					}
					parcel2.readException();
				} finally {
					parcel2.recycle();
					parcel.recycle();
				}
			}

			/**
			 * Returns the same token written at the start of every request, which the Stub checks
			 * with enforceInterface.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onPrivacyDataScanFinish() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(IPrivacyDataCallback.Stub.DESCRIPTOR);
					if (!this.mRemote.transact(
							IPrivacyDataCallback.Stub.TRANSACTION_onPrivacyDataScanFinish,
							parcel, parcel2, 0)
							&& IPrivacyDataCallback.Stub.getDefaultImpl() != null) {
						IPrivacyDataCallback.Stub.getDefaultImpl().onPrivacyDataScanFinish();
						return;
					}
					parcel2.readException();
				} finally {
					parcel2.recycle();
					parcel.recycle();
				}
			}

			@Override
			public boolean onScanItem(String path, int number)
					throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(IPrivacyDataCallback.Stub.DESCRIPTOR);
					parcel.writeString(path);
					parcel.writeInt(number);
					// Stays false unless the reply carries a nonzero int.
					boolean bl = false;
					if (!this.mRemote.transact(
							IPrivacyDataCallback.Stub.TRANSACTION_onScanItem,
							parcel, parcel2, 0)
							&& IPrivacyDataCallback.Stub.getDefaultImpl() != null) {
						// With a default implementation, its answer is returned as is and no reply
						// is read.
						return IPrivacyDataCallback.Stub.getDefaultImpl()
								.onScanItem(path, number);
					}
					parcel2.readException();
					// Reads the int that the Stub writes after the no-exception marker, so
					// readException must come first.
					int n = parcel2.readInt();
					if (n != 0) {
						bl = true;
					}
					return bl;
				} finally {
					parcel2.recycle();
					parcel.recycle();
				}
			}

			@Override
			public void onStartScan(int number) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(IPrivacyDataCallback.Stub.DESCRIPTOR);
					parcel.writeInt(number);
					if (!this.mRemote.transact(
							IPrivacyDataCallback.Stub.TRANSACTION_onStartScan,
							parcel, parcel2, 0)
							&& IPrivacyDataCallback.Stub.getDefaultImpl() != null) {
						IPrivacyDataCallback.Stub.getDefaultImpl()
								.onStartScan(number);
						return;
					}
					parcel2.readException();
				} finally {
					parcel2.recycle();
					parcel.recycle();
				}
			}
		}
	}

	/**
	 * Callbacks that do nothing, so a caller can register this with setDefaultImpl or subclass it
	 * and override only the events it needs.
	 */
	public static class Default implements IPrivacyDataCallback {
		@Override
		public IBinder asBinder() {
			// Returns null, so this object is not backed by any Binder and cannot be sent to
			// another process.
			return null;
		}

		@Override
		public void onFindAppPrivacyItem(int type, String name,
				String pkgname, boolean enable, String activity) {
		}

		@Override
		public void onFindBrowserPrivacyItem(int type, String title,
				String url, int visits, String browser) {
		}

		@Override
		public void onFindCallPrimePrivacyData(int type, String number,
				int count) {
		}

		@Override
		public void onFindCallPrivacyItem(int type, String displayName,
				String number, int calltype, String data, String appname) {
		}

		@Override
		public void onFindHistoryPrivacyItem(int type, String title,
				String url, int visits, String visits_time, String browser) {
		}

		@Override
		public void onFindSMSPrimePrivacyData(int type, String displayName,
				int pdestNumber) {
		}

		@Override
		public void onFindSMSPrivacyItem(int type, String displayname,
				String number, int flag, int thread_id, String body,
				String address) {
		}

		@Override
		public void onPrivacyDataScanFinish() {
		}

		@Override
		public boolean onScanItem(String path, int type) {
			// Always answers false to every scanned item.
			return false;
		}

		@Override
		public void onStartScan(int type) {
		}
	}
}
