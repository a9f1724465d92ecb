package com.huawei.ziri.speech.tts;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder of the speak service (VaSpeakService): a client registers with its intent and callback and
 * gets an IVASpeakApi binder back.
 */
public interface IVASpeakService extends IInterface {
    String getSdkVersion() throws RemoteException;

    IBinder registerBinder(Intent intent, IVASpeakServiceCallback callback) throws RemoteException;

    void unregisterBinder(Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements IVASpeakService {
        private static final String DESCRIPTOR = "com.huawei.ziri.speech.tts.IVASpeakService";

        static final int TRANSACTION_getSdkVersion = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerBinder = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterBinder = IBinder.FIRST_CALL_TRANSACTION + 2;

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
            if (code < TRANSACTION_getSdkVersion || code > TRANSACTION_unregisterBinder) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_getSdkVersion) {
                String version = getSdkVersion();
                reply.writeNoException();
                reply.writeString(version);
                return true;
            }
            Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
            if (code == TRANSACTION_registerBinder) {
                IBinder binder = registerBinder(intent,
                    IVASpeakServiceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeStrongBinder(binder);
            } else {
                unregisterBinder(intent);
                reply.writeNoException();
            }
            return true;
        }
    }
}
