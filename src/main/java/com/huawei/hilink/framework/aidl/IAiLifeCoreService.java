package com.huawei.hilink.framework.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The AI Life core service the proxy binds to: a health check and client registration, each
 * answered through an ICommCallback.
 */
public interface IAiLifeCoreService extends IInterface {
    String DESCRIPTOR = "com.huawei.hilink.framework.aidl.IAiLifeCoreService";

    int getVersion() throws RemoteException;

    void checkAiLifeServiceAvailable(ICommCallback callback) throws RemoteException;

    void registerClient(String clientInfo, ICommCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAiLifeCoreService {
        static final int TRANSACTION_checkAiLifeServiceAvailable = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerClient = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAiLifeCoreService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAiLifeCoreService) {
                return (IAiLifeCoreService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getVersion:
                    data.enforceInterface(DESCRIPTOR);
                    int version = getVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                case TRANSACTION_checkAiLifeServiceAvailable:
                    data.enforceInterface(DESCRIPTOR);
                    checkAiLifeServiceAvailable(ICommCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerClient:
                    data.enforceInterface(DESCRIPTOR);
                    String clientInfo = data.readString();
                    registerClient(clientInfo, ICommCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAiLifeCoreService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getVersion, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkAiLifeServiceAvailable(ICommCallback callback) throws RemoteException {
                transact(TRANSACTION_checkAiLifeServiceAvailable, null, callback);
            }

            @Override
            public void registerClient(String clientInfo, ICommCallback callback) throws RemoteException {
                transact(TRANSACTION_registerClient, clientInfo, callback);
            }

            private void transact(int code, String arg, ICommCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_registerClient) {
                        data.writeString(arg);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
