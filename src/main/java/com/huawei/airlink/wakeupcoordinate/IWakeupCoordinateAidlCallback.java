package com.huawei.airlink.wakeupcoordinate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the wake-up coordination service calls with each coordination event: the event source
 * type, the event type and its data bundle.
 */
public interface IWakeupCoordinateAidlCallback extends IInterface {
    void onEventWakeupCoordReceived(String type, int eventType, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IWakeupCoordinateAidlCallback {
        static final int TRANSACTION_onEventWakeupCoordReceived = 1;

        private static final String DESCRIPTOR = "com.huawei.airlink.wakeupcoordinate.IWakeupCoordinateAidlCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWakeupCoordinateAidlCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IWakeupCoordinateAidlCallback) {
                return (IWakeupCoordinateAidlCallback) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onEventWakeupCoordReceived) {
                parcel.enforceInterface(DESCRIPTOR);
                String type = parcel.readString();
                int eventType = parcel.readInt();
                Bundle bundle = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
                onEventWakeupCoordReceived(type, eventType, bundle);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, parcel, reply, flags);
        }

        private static class Proxy implements IWakeupCoordinateAidlCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onEventWakeupCoordReceived(String type, int eventType, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(type);
                    data.writeInt(eventType);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onEventWakeupCoordReceived, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
