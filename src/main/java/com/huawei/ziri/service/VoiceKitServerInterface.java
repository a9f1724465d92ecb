package com.huawei.ziri.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder of the voice kit service (VoiceKitService): a caller hands it an intent to handle.
 */
public interface VoiceKitServerInterface extends IInterface {
    void callVoice(Intent msg) throws RemoteException;

    abstract class Stub extends Binder implements VoiceKitServerInterface {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.VoiceKitServerInterface";

        static final int TRANSACTION_callVoice = IBinder.FIRST_CALL_TRANSACTION;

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
            if (code != TRANSACTION_callVoice) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            callVoice(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }
    }
}
