/*
 * Defines a two-method binder interface that returns a communication id string and a capability
 * flag. Stub is the receiving side and dispatches incoming transaction codes to the two abstract
 * methods. Proxy is the calling side and turns each method call into one transaction on a remote
 * binder. asInterface chooses between them. Both sides must write and read the parcels in the same
 * order: interface token, then exception header, then the value.
 */
package com.huawei.hwvoipservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHwVoipManager extends IInterface {

    public abstract class Stub extends Binder implements IHwVoipManager {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // callers in the same process get the object itself rather than a Proxy.
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, and implementations in other
         * processes must number them the same way. Adding a method means appending a new offset,
         * not renumbering.
         */
        static final int TRANSACTION_getCommunicationId = (FIRST_CALL_TRANSACTION + 0);
        
        static final int TRANSACTION_isSupportHiCallCapability = (FIRST_CALL_TRANSACTION + 1);
        
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.IHwVoipManager";
        
        /**
         * A null binder gives null. A local object that implements the interface is returned
         * directly with no marshalling. Any other binder is wrapped in a Proxy that sends
         * transactions.
         */
        public static IHwVoipManager asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IHwVoipManager) {
                return (IHwVoipManager) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String communicationId;
            boolean isSupportHiCallCapability;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getCommunicationId:
                    data.enforceInterface(DESCRIPTOR);
                    communicationId = getCommunicationId();
                    reply.writeNoException();
                    reply.writeString(communicationId);
                    return true;
                case TRANSACTION_isSupportHiCallCapability:
                    data.enforceInterface(DESCRIPTOR);
                    isSupportHiCallCapability = isSupportHiCallCapability();
                    reply.writeNoException();
                    reply.writeInt(isSupportHiCallCapability ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper that keeps the remote binder and marshals each call synchronously,
         * with flags 0.
         */
        public static class Proxy implements IHwVoipManager {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getCommunicationId() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCommunicationId, data, reply, 0);
                    // If the remote side recorded an exception instead of the no-exception header,
                    // it is rethrown here before any value is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isSupportHiCallCapability() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isSupportHiCallCapability, data, reply, 0);
                    reply.readException();
                    // Any non-zero int decodes as true, which matches the 1 or 0 written by
                    // onTransact.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    String getCommunicationId() throws RemoteException;

    boolean isSupportHiCallCapability() throws RemoteException;

}
