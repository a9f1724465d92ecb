package com.huawei.vassistant.transcription;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 非实时转写服务（AIDL）
 */
public interface INonRealtimeTranscriptionServce extends IInterface {
    String DESCRIPTOR = "com.huawei.vassistant.transcription.INonRealtimeTranscriptionServce";

    void startTranscription(String audioUri, String audioName, String audioPath) throws RemoteException;

    void registerCallback(INonRealtimeTranscriptionCallback callback) throws RemoteException;

    boolean checkPrivacy(INonRealTimePrivacyStateCallback privacyState) throws RemoteException;

    void unregisterCallback(INonRealtimeTranscriptionCallback callback) throws RemoteException;

    void queryResult(String taskId) throws RemoteException;

    /**
     * 服务端实现
     */
    abstract class Stub extends Binder implements INonRealtimeTranscriptionServce {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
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
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    startTranscription(data.readString(), data.readString(), data.readString());
                    break;
                case 1:
                    registerCallback(INonRealtimeTranscriptionCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 2:
                    boolean pass = checkPrivacy(INonRealTimePrivacyStateCallback.Stub.asInterface(
                        data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(pass ? 1 : 0);
                    return true;
                case 3:
                    unregisterCallback(INonRealtimeTranscriptionCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    queryResult(data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }
    }
}
