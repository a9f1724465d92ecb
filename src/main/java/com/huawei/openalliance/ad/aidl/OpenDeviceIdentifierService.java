/*
 * Declares a Binder interface for reading an open device identifier and its tracking-limit flag,
 * plus a client-side proxy that marshals each call. asInterface wraps the given IBinder in a new
 * Proxy without first looking for a local implementation. Each proxy method writes the interface
 * token, makes a synchronous transaction with a fixed code, rethrows any remote exception, and
 * then reads the reply.
 */
package com.huawei.openalliance.ad.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenDeviceIdentifierService extends IInterface{
    String getOaid() throws RemoteException;

    boolean isOaidTrackLimited() throws RemoteException;

    /**
     * Holds only the static asInterface factory and the Proxy class.
     */
    public abstract static class Stub {
        /**
         * Wraps an IBinder object in an OpenDeviceIdentifierService proxy.
         */
        public static OpenDeviceIdentifierService asInterface(IBinder obj) {
            return new Proxy(obj);
        }

        public static class Proxy implements OpenDeviceIdentifierService {
            private IBinder obj;

            public Proxy(IBinder remote) {
                obj = remote;
            }

            @Override
            public IBinder asBinder() {
                return obj;
            }

            /**
             * This descriptor is written as the interface token at the start of every call.
             */
            public String getInterfaceDescriptor() {
                return "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // Code 1 selects getOaid; flags 0 make the call wait for the reply.
                    obj.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote, before the result is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    // Both parcels go back to the pool even when the transaction or a read throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isOaidTrackLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // Code 2 selects isOaidTrackLimited.
                    obj.transact(2, data, reply, 0);
                    reply.readException();
                    // The boolean arrives as an int, and any nonzero value means true.
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
