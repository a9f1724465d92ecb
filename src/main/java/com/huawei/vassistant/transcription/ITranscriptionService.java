package com.huawei.vassistant.transcription;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 实时转写服务（AIDL），按privacySession区分会话
 */
public interface ITranscriptionService extends IInterface {
    String DESCRIPTOR = "com.huawei.vassistant.transcription.ITranscriptionService";

    void onCommand(String command, String privacySession) throws RemoteException;

    void registerCallback(ITranscriptionCallback callback, String privacySession) throws RemoteException;

    void createNewSession(String audioUri, String resultUri, String privacySession) throws RemoteException;

    void unregisterCallback(ITranscriptionCallback callback, String privacySession) throws RemoteException;

    void seek(long progress, String privacySession) throws RemoteException;

    boolean canPrivacyAndPermissionPass(String privacySession) throws RemoteException;

    /**
     * 服务端实现
     */
    abstract class Stub extends Binder implements ITranscriptionService {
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
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    onCommand(data.readString(), data.readString());
                    break;
                case 1:
                    registerCallback(ITranscriptionCallback.Stub.asInterface(data.readStrongBinder()),
                        data.readString());
                    break;
                case 2:
                    createNewSession(data.readString(), data.readString(), data.readString());
                    break;
                case 3:
                    unregisterCallback(ITranscriptionCallback.Stub.asInterface(data.readStrongBinder()),
                        data.readString());
                    break;
                case 4:
                    seek(data.readLong(), data.readString());
                    break;
                default:
                    boolean pass = canPrivacyAndPermissionPass(data.readString());
                    reply.writeNoException();
                    reply.writeInt(pass ? 1 : 0);
                    return true;
            }
            reply.writeNoException();
            return true;
        }
    }
}
