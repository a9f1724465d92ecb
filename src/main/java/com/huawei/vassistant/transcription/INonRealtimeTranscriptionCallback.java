package com.huawei.vassistant.transcription;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 非实时转写客户端回调（AIDL）
 */
public interface INonRealtimeTranscriptionCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.vassistant.transcription.INonRealtimeTranscriptionCallback";

    void onError(int code, String message) throws RemoteException;

    void onQueryResult(int code, String message) throws RemoteException;

    void onTranscriptionStart(String taskId) throws RemoteException;

    void onTranscriptionSubmited(String audioPath) throws RemoteException;

    /**
     * 客户端实现；服务端经asInterface取得代理
     */
    abstract class Stub extends Binder implements INonRealtimeTranscriptionCallback {
        public static INonRealtimeTranscriptionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INonRealtimeTranscriptionCallback) {
                return (INonRealtimeTranscriptionCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    onError(errorCode, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    onQueryResult(resultCode, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 2: {
                    data.enforceInterface(DESCRIPTOR);
                    onTranscriptionStart(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 3: {
                    data.enforceInterface(DESCRIPTOR);
                    onTranscriptionSubmited(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INonRealtimeTranscriptionCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int index, Integer code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code != null) {
                        data.writeInt(code);
                    }
                    data.writeString(message);
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int code, String message) throws RemoteException {
                call(0, code, message);
            }

            @Override
            public void onQueryResult(int code, String message) throws RemoteException {
                call(1, code, message);
            }

            @Override
            public void onTranscriptionStart(String taskId) throws RemoteException {
                call(2, null, taskId);
            }

            @Override
            public void onTranscriptionSubmited(String audioPath) throws RemoteException {
                call(3, null, audioPath);
            }
        }
    }
}
