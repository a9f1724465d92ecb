/*
 * Binder interface that delivers a single integer level to a listener, in stub/proxy form. A
 * caller holding an IBinder uses asInterface. In the same process it gets the Stub itself;
 * otherwise it gets a Proxy, which writes the interface token and the level into a Parcel and
 * transacts code 1. On the receiving side, onTransact checks the token, reads the int in the same
 * order and calls onVolume on the Stub subclass.
 */
package com.huawei.enroll.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVolumeChangeListener extends IInterface {
    void onVolume(int level) throws RemoteException;

    public abstract class Stub extends Binder implements IVolumeChangeListener {
        private static final String DESCRIPTOR = "com.huawei.enroll.service.IVolumeChangeListener";
        static final int TRANSACTION_onVolume = 1;

        private static class Proxy implements IVolumeChangeListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.enroll.service.IVolumeChangeListener";
            }

            public void onVolume(int level) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.enroll.service.IVolumeChangeListener");
                    _data.writeInt(level);
                    // Flags 0 make this a two-way call that waits for the reply, so readException
                    // can rethrow a remote failure here.
                    mRemote.transact(Stub.TRANSACTION_onVolume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain and are returned in finally, even if
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // finds it for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IVolumeChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IVolumeChangeListener)) {
                return new Proxy(obj);
            }
            return (IVolumeChangeListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str = DESCRIPTOR;
            switch (code) {
                case TRANSACTION_onVolume /*1*/:
                    data.enforceInterface(str);
                    onVolume(data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers this code with the descriptor string, without enforcing the interface
                // token.
                case 1598968902:
                    reply.writeString(str);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
