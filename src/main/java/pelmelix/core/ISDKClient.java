/*
 * A Binder stub that serves one transaction code, 20100405. For that code it checks the caller's
 * interface token against DESCRIPTOR, reads a DataEntity parcelable, passes it to the subclass's
 * queryEntity, and writes the result back after a no-exception status. Every other code goes to
 * Binder's default handling.
 */
package pelmelix.core;

public interface ISDKClient extends android.os.IInterface
{
	public abstract pelmelix.common.DataEntity queryEntity(pelmelix.common.DataEntity entity);

	public static abstract class Stub extends android.os.Binder implements pelmelix.core.ISDKClient{
		private static final java.lang.String DESCRIPTOR = "com.tencent.tmsecure.common.ISDKClient";
		public Stub() {
			// Attaching this object lets queryLocalInterface with DESCRIPTOR return it directly to
			// callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch(code)
	        {
	            case 20100405:
	                // enforceInterface throws a SecurityException when the token at the head of
	                // the parcel does not match DESCRIPTOR.
	                data.enforceInterface(DESCRIPTOR);
	                pelmelix.common.DataEntity entity = this.queryEntity(
	                		(pelmelix.common.DataEntity) data.readParcelable(
	                		pelmelix.common.DataEntity.class.getClassLoader()));
	                // The status header must come before the parcelable so that the caller's
	                // readException finds it first.
	                reply.writeNoException();
	                reply.writeParcelable(entity, 0);
	                return true;
	        }
			return super.onTransact(code, data, reply, flags);
		}
		
		@Override
        public boolean equals(Object obj)
        {
            // Only other Stub instances can compare equal, and then by Binder's own equality.
            if(obj instanceof Stub)
                return super.equals((Stub)obj);
            else
                return false;
        }

		@Override
		public java.lang.String getInterfaceDescriptor() {
			return DESCRIPTOR;
		}
	}
}
