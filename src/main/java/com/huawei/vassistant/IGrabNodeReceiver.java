package com.huawei.vassistant;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the content sensor framework (Android Q and later) hands back a
 * grabbed content node (FrameworkRegistry puts it in the request bundle as "IGrabNodeReceiver").
 */
public interface IGrabNodeReceiver extends IInterface {
    void onNodeCallBack(int resultCode, Bundle resultData, int userId) throws RemoteException;

    abstract class Stub extends Binder implements IGrabNodeReceiver {
        private static final String DESCRIPTOR = "com.huawei.vassistant.IGrabNodeReceiver";

        private static final int TRANSACTION_ON_NODE_CALL_BACK = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_ON_NODE_CALL_BACK) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int resultCode = data.readInt();
            Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            onNodeCallBack(resultCode, resultData, data.readInt());
            return true;
        }
    }
}
