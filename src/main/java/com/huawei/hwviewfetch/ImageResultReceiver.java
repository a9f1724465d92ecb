/*
 * Binder interface through which a fetched process sends image results back. Stub is the receiving
 * side and Proxy the sending side. Proxy writes the interface token and the typed list and
 * transacts with code 1. Stub.onTransact checks the token, rebuilds the list with
 * SharedImageInfo.CREATOR and calls onFetchComplete.
 */
package com.huawei.hwviewfetch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hwviewfetch.info.SharedImageInfo;

import java.util.List;

public interface ImageResultReceiver extends IInterface {
    void onFetchComplete(List<SharedImageInfo> list) throws RemoteException;

    public static abstract class Stub extends Binder implements ImageResultReceiver {
        private static final String DESCRIPTOR = "com.huawei.hwviewfetch.ImageResultReceiver";
        static final int TRANSACTION_onFetchComplete = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local object under this descriptor is returned directly,
         * avoiding parceling; otherwise the binder is wrapped in a Proxy.
         */
        public static ImageResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ImageResultReceiver)) {
                return new Proxy(obj);
            }
            return (ImageResultReceiver) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is the only method call. The one other code handled here is answered with the
            // descriptor string, and every remaining code goes to Binder's default handling.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onFetchComplete(data.createTypedArrayList(SharedImageInfo.CREATOR));
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements ImageResultReceiver {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hwviewfetch.ImageResultReceiver
            public void onFetchComplete(List<SharedImageInfo> info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeTypedList(info);
                    // Flag 0 makes this a two-way call that waits for the reply. readException
                    // rethrows any exception the stub reported.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
