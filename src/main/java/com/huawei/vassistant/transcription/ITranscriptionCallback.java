package com.huawei.vassistant.transcription;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 实时转写客户端回调（AIDL）
 */
public interface ITranscriptionCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.vassistant.transcription.ITranscriptionCallback";

    void onAudio(int progress) throws RemoteException;

    void onTranscriptionTimeUpdate(long progress) throws RemoteException;

    void onPlaybackProgressUpdate(long playbackTime) throws RemoteException;

    void onStateChanged(String state) throws RemoteException;

    void onPlaybackResourceReady(long duration) throws RemoteException;

    void onError(int errCode, String message) throws RemoteException;

    void onRefreshAudio(byte[] data) throws RemoteException;

    void onSampleData(int pcmToChar, double duration, double[] samples) throws RemoteException;

    /**
     * 客户端实现；服务端经asInterface取得代理
     */
    abstract class Stub extends Binder implements ITranscriptionCallback {
        public static ITranscriptionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITranscriptionCallback) {
                return (ITranscriptionCallback) iin;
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
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 7) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    onAudio(data.readInt());
                    break;
                case 1:
                    onTranscriptionTimeUpdate(data.readLong());
                    break;
                case 2:
                    onPlaybackProgressUpdate(data.readLong());
                    break;
                case 3:
                    onStateChanged(data.readString());
                    break;
                case 4:
                    onPlaybackResourceReady(data.readLong());
                    break;
                case 5: {
                    int errCode = data.readInt();
                    onError(errCode, data.readString());
                    break;
                }
                case 6:
                    onRefreshAudio(data.createByteArray());
                    break;
                default: {
                    int pcmToChar = data.readInt();
                    double duration = data.readDouble();
                    onSampleData(pcmToChar, duration, data.createDoubleArray());
                    break;
                }
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ITranscriptionCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAudio(int progress) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(progress);
                call(FIRST_CALL_TRANSACTION, data);
            }

            @Override
            public void onTranscriptionTimeUpdate(long progress) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(progress);
                call(FIRST_CALL_TRANSACTION + 1, data);
            }

            @Override
            public void onPlaybackProgressUpdate(long playbackTime) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(playbackTime);
                call(FIRST_CALL_TRANSACTION + 2, data);
            }

            @Override
            public void onStateChanged(String state) throws RemoteException {
                Parcel data = obtain();
                data.writeString(state);
                call(FIRST_CALL_TRANSACTION + 3, data);
            }

            @Override
            public void onPlaybackResourceReady(long duration) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(duration);
                call(FIRST_CALL_TRANSACTION + 4, data);
            }

            @Override
            public void onError(int errCode, String message) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(errCode);
                data.writeString(message);
                call(FIRST_CALL_TRANSACTION + 5, data);
            }

            @Override
            public void onRefreshAudio(byte[] audio) throws RemoteException {
                Parcel data = obtain();
                data.writeByteArray(audio);
                call(FIRST_CALL_TRANSACTION + 6, data);
            }

            @Override
            public void onSampleData(int pcmToChar, double duration, double[] samples) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(pcmToChar);
                data.writeDouble(duration);
                data.writeDoubleArray(samples);
                call(FIRST_CALL_TRANSACTION + 7, data);
            }
        }
    }
}
