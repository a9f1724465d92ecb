package com.huawei.enroll.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the enrol service reports training progress to its client.
 * All calls are one-way from the service side.
 */
public interface IEnrollProgressListener extends IInterface {
    void onCommitCompleted() throws RemoteException;

    void onDone(boolean isAllDone, float score) throws RemoteException;

    void onEnd() throws RemoteException;

    void onFailed(int reason) throws RemoteException;

    void onPartial(int step) throws RemoteException;

    void onReady() throws RemoteException;

    void onStart() throws RemoteException;

    public abstract class Stub extends Binder implements IEnrollProgressListener {
        private static final String DESCRIPTOR = "com.huawei.enroll.service.IEnrollProgressListener";

        static final int TRANSACTION_onCommitCompleted = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onDone = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onEnd = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onPartial = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onReady = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEnrollProgressListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEnrollProgressListener) {
                return (IEnrollProgressListener) iin;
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
            if (code < TRANSACTION_onCommitCompleted || code > TRANSACTION_onStart) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onCommitCompleted:
                    onCommitCompleted();
                    break;
                case TRANSACTION_onDone:
                    onDone(data.readInt() != 0, data.readFloat());
                    break;
                case TRANSACTION_onEnd:
                    onEnd();
                    break;
                case TRANSACTION_onFailed:
                    onFailed(data.readInt());
                    break;
                case TRANSACTION_onPartial:
                    onPartial(data.readInt());
                    break;
                case TRANSACTION_onReady:
                    onReady();
                    break;
                default:
                    onStart();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IEnrollProgressListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onCommitCompleted() throws RemoteException {
                call(TRANSACTION_onCommitCompleted, start());
            }

            @Override
            public void onDone(boolean isAllDone, float score) throws RemoteException {
                Parcel data = start();
                data.writeInt(isAllDone ? 1 : 0);
                data.writeFloat(score);
                call(TRANSACTION_onDone, data);
            }

            @Override
            public void onEnd() throws RemoteException {
                call(TRANSACTION_onEnd, start());
            }

            @Override
            public void onFailed(int reason) throws RemoteException {
                Parcel data = start();
                data.writeInt(reason);
                call(TRANSACTION_onFailed, data);
            }

            @Override
            public void onPartial(int step) throws RemoteException {
                Parcel data = start();
                data.writeInt(step);
                call(TRANSACTION_onPartial, data);
            }

            @Override
            public void onReady() throws RemoteException {
                call(TRANSACTION_onReady, start());
            }

            @Override
            public void onStart() throws RemoteException {
                call(TRANSACTION_onStart, start());
            }
        }
    }
}
