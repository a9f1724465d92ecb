package com.huawei.ziri.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the wake-up service tells an event client that it is ready, that
 * an error happened, or that a wake-up came.
 */
public interface IWakeupEventListener extends IInterface {
    void onInit() throws RemoteException;

    void onError(int errorCode, String errorMsg) throws RemoteException;

    void onWakeup(boolean isSucc, String wakeupInfo) throws RemoteException;

    public abstract class Stub extends Binder implements IWakeupEventListener {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.IWakeupEventListener";

        static final int TRANSACTION_onInit = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onWakeup = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWakeupEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWakeupEventListener) {
                return (IWakeupEventListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onInit) {
                data.enforceInterface(DESCRIPTOR);
                onInit();
            } else if (code == TRANSACTION_onError) {
                data.enforceInterface(DESCRIPTOR);
                onError(data.readInt(), data.readString());
            } else if (code == TRANSACTION_onWakeup) {
                data.enforceInterface(DESCRIPTOR);
                onWakeup(data.readInt() != 0, data.readString());
            } else {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IWakeupEventListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onInit() throws RemoteException {
                call(TRANSACTION_onInit, start());
            }

            @Override
            public void onError(int errorCode, String errorMsg) throws RemoteException {
                Parcel data = start();
                data.writeInt(errorCode);
                data.writeString(errorMsg);
                call(TRANSACTION_onError, data);
            }

            @Override
            public void onWakeup(boolean isSucc, String wakeupInfo) throws RemoteException {
                Parcel data = start();
                data.writeInt(isSucc ? 1 : 0);
                data.writeString(wakeupInfo);
                call(TRANSACTION_onWakeup, data);
            }
        }
    }
}
