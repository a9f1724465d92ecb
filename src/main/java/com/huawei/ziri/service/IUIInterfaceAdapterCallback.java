package com.huawei.ziri.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.ziri.params.ParamsToUi;

/**
 * Binder callback through which the model service sends UI messages, sound data and volume changes
 * to its UI clients.
 */
public interface IUIInterfaceAdapterCallback extends IInterface {
    void onNotifyUIMessage(ParamsToUi paramsToUi) throws RemoteException;

    void onNotifySoundReceived(int maxSoundValue, int minSoundValue, int[] soundData) throws RemoteException;

    void onNotifyVolumeChange(int soundLevel) throws RemoteException;

    abstract class Stub extends Binder implements IUIInterfaceAdapterCallback {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.IUIInterfaceAdapterCallback";

        static final int TRANSACTION_onNotifyUIMessage = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onNotifySoundReceived = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onNotifyVolumeChange = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUIInterfaceAdapterCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IUIInterfaceAdapterCallback) {
                return (IUIInterfaceAdapterCallback) iin;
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
            if (code < TRANSACTION_onNotifyUIMessage || code > TRANSACTION_onNotifyVolumeChange) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onNotifyUIMessage:
                    onNotifyUIMessage(data.readInt() != 0 ? ParamsToUi.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onNotifySoundReceived:
                    onNotifySoundReceived(data.readInt(), data.readInt(), data.createIntArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onNotifyVolumeChange:
                    onNotifyVolumeChange(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Reads the reply of a call.
         */
        private interface ReplyReader<T> {
            T read(Parcel reply);
        }

        private static class Proxy implements IUIInterfaceAdapterCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private static void writeParcelable(Parcel data, android.os.Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Sends the call and returns what the reader takes from the reply (null without one).
             */
            private <T> T finish(int code, Parcel data, ReplyReader<T> reader) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reader == null ? null : reader.read(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNotifyUIMessage(ParamsToUi paramsToUi) throws RemoteException {
                Parcel data = start();
                writeParcelable(data, paramsToUi);
                finish(TRANSACTION_onNotifyUIMessage, data, null);
            }

            @Override
            public void onNotifySoundReceived(int maxSoundValue, int minSoundValue, int[] soundData) throws RemoteException {
                Parcel data = start();
                data.writeInt(maxSoundValue);
                data.writeInt(minSoundValue);
                data.writeIntArray(soundData);
                finish(TRANSACTION_onNotifySoundReceived, data, null);
            }

            @Override
            public void onNotifyVolumeChange(int soundLevel) throws RemoteException {
                Parcel data = start();
                data.writeInt(soundLevel);
                finish(TRANSACTION_onNotifyVolumeChange, data, null);
            }
        }
    }
}
