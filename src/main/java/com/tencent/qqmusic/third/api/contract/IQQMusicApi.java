package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the music app's API service: named methods (see Methods) with Bundle
 * arguments, run synchronously or with a callback, and event listener registration.
 */
public interface IQQMusicApi extends IInterface {
    Bundle execute(String method, Bundle params) throws RemoteException;

    void executeAsync(String method, Bundle params, IQQMusicApiCallback callback) throws RemoteException;

    void registerEventListener(List<String> events, IQQMusicApiEventListener listener) throws RemoteException;

    void unregisterEventListener(List<String> events, IQQMusicApiEventListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApi {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApi";

        static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_executeAsync = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_registerEventListener = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_unregisterEventListener = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQQMusicApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IQQMusicApi) {
                return (IQQMusicApi) iin;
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
            if (code < TRANSACTION_execute || code > TRANSACTION_unregisterEventListener) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_execute) {
                String method = data.readString();
                Bundle result = execute(method, readBundle(data));
                reply.writeNoException();
                writeBundle(reply, result);
            } else if (code == TRANSACTION_executeAsync) {
                String method = data.readString();
                Bundle params = readBundle(data);
                executeAsync(method, params, IQQMusicApiCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
            } else {
                List<String> events = data.createStringArrayList();
                IQQMusicApiEventListener listener = IQQMusicApiEventListener.Stub.asInterface(data.readStrongBinder());
                if (code == TRANSACTION_registerEventListener) {
                    registerEventListener(events, listener);
                } else {
                    unregisterEventListener(events, listener);
                }
                reply.writeNoException();
            }
            return true;
        }

        static Bundle readBundle(Parcel parcel) {
            return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
        }

        static void writeBundle(Parcel parcel, Bundle bundle) {
            parcel.writeInt(bundle != null ? 1 : 0);
            if (bundle != null) {
                bundle.writeToParcel(parcel, 0);
            }
        }

        private static class Proxy implements IQQMusicApi {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bundle execute(String method, Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    writeBundle(data, params);
                    mRemote.transact(TRANSACTION_execute, data, reply, 0);
                    reply.readException();
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void executeAsync(String method, Bundle params, IQQMusicApiCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    writeBundle(data, params);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_executeAsync, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerEventListener(List<String> events, IQQMusicApiEventListener listener)
                    throws RemoteException {
                transactListener(TRANSACTION_registerEventListener, events, listener);
            }

            @Override
            public void unregisterEventListener(List<String> events, IQQMusicApiEventListener listener)
                    throws RemoteException {
                transactListener(TRANSACTION_unregisterEventListener, events, listener);
            }

            private void transactListener(int code, List<String> events, IQQMusicApiEventListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(events);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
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
