/*
 * Defines a one-method Binder callback carrying an event name and an optional Bundle, in the
 * standard AIDL layout. asInterface returns the local object when the binder lives in this
 * process, and otherwise wraps the remote binder in Proxy. Proxy writes the interface token, the
 * string, a presence flag and the Bundle. Stub.onTransact reads them back in that same order
 * before calling onEvnet, so both sides must change together.
 */
package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IXmEventChangCallBack extends IInterface {
    void onEvnet(final String str, final Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IXmEventChangCallBack {
        private static final String DESCRIPTOR = "com.ximalaya.ting.android.host.service.xmcontrolapi.IXmEventChangCallBack";
        /**
         * Transaction code for onEvnet; Proxy and onTransact both use the literal 1 rather than
         * this constant.
         */
        static final int TRANSACTION_onEvnet = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IXmEventChangCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object of another interface type also falls back to Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IXmEventChangCallBack)) {
                return new Proxy(iBinder);
            }
            return (IXmEventChangCallBack) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            Bundle createFromParcel;
            if (i == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                String readString = parcel.readString();
                // A zero flag means the sender had no Bundle, so onEvnet receives null.
                if (parcel.readInt() != 0) {
                    createFromParcel = Bundle.CREATOR.createFromParcel(parcel);
                } else {
                    createFromParcel = null;
                }
                onEvnet(readString, createFromParcel);
                return true;
            } else if (i != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IXmEventChangCallBack {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onEvnet(String str, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting and no
                    // reply parcel is used.
                    this.mRemote.transact(1, obtain, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    obtain.recycle();
                }
            }
        }
    }
}
