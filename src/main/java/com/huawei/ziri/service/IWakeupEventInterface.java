package com.huawei.ziri.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which a client registers for wake-up events and releases its
 * registration.
 */
public interface IWakeupEventInterface extends IInterface {
    void initWakeupEventListener(String clientId, Intent config, IWakeupEventListener callBack,
        IBinder clientProcessToken) throws RemoteException;

    void recycle(String clientId, String other) throws RemoteException;

    public abstract class Stub extends Binder implements IWakeupEventInterface {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.IWakeupEventInterface";

        static final int TRANSACTION_initWakeupEventListener = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_recycle = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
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
            if (code == TRANSACTION_initWakeupEventListener) {
                data.enforceInterface(DESCRIPTOR);
                String clientId = data.readString();
                Intent config = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                IWakeupEventListener callBack = IWakeupEventListener.Stub.asInterface(data.readStrongBinder());
                initWakeupEventListener(clientId, config, callBack, data.readStrongBinder());
            } else if (code == TRANSACTION_recycle) {
                data.enforceInterface(DESCRIPTOR);
                recycle(data.readString(), data.readString());
            } else {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }
    }
}
