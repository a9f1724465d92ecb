package com.huawei.ziri.speech.tts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder a registered client of the speak service gets back: speak a text, stop speaking.
 */
public interface IVASpeakApi extends IInterface {
    void speak(String text) throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements IVASpeakApi {
        private static final String DESCRIPTOR = "com.huawei.ziri.speech.tts.IVASpeakApi";

        static final int TRANSACTION_speak = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 1;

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
            if (code != TRANSACTION_speak && code != TRANSACTION_stop) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_speak) {
                speak(data.readString());
            } else {
                stop();
            }
            reply.writeNoException();
            return true;
        }
    }
}
