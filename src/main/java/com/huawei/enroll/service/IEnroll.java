package com.huawei.enroll.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the wake-up word enrol service: set up the engine for a phrase, record and
 * commit the training, and run recognition with the trained model.
 */
public interface IEnroll extends IInterface {
    void initEnrollEngine(String phrase, String country, String packageName) throws RemoteException;

    void startEnroll() throws RemoteException;

    void commitEnroll() throws RemoteException;

    int checkPhrase(String phrase) throws RemoteException;

    void setProgressListener(IEnrollProgressListener listener) throws RemoteException;

    void setVolumeChangeListener(IVolumeChangeListener listener) throws RemoteException;

    void destroyEnrollEngine() throws RemoteException;

    void pauseEngine() throws RemoteException;

    void resumeEngine() throws RemoteException;

    void startRecognize() throws RemoteException;

    void stopRecognize(boolean isForceStop) throws RemoteException;

    void setSensitivityParameter(String parameter) throws RemoteException;

    void setVprStatus(boolean status) throws RemoteException;

    int getSupportWakeupWordEval(String phrase) throws RemoteException;

    public abstract class Stub extends Binder implements IEnroll {
        private static final String DESCRIPTOR = "com.huawei.enroll.service.IEnroll";

        static final int TRANSACTION_initEnrollEngine = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startEnroll = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_commitEnroll = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_checkPhrase = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setProgressListener = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setVolumeChangeListener = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_destroyEnrollEngine = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_pauseEngine = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_resumeEngine = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_startRecognize = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_stopRecognize = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setSensitivityParameter = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setVprStatus = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getSupportWakeupWordEval = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEnroll asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEnroll) {
                return (IEnroll) iin;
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
            if (code < TRANSACTION_initEnrollEngine || code > TRANSACTION_getSupportWakeupWordEval) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result = 0;
            switch (code) {
                case TRANSACTION_initEnrollEngine:
                    initEnrollEngine(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_startEnroll:
                    startEnroll();
                    break;
                case TRANSACTION_commitEnroll:
                    commitEnroll();
                    break;
                case TRANSACTION_checkPhrase:
                    result = checkPhrase(data.readString());
                    break;
                case TRANSACTION_setProgressListener:
                    setProgressListener(IEnrollProgressListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_setVolumeChangeListener:
                    setVolumeChangeListener(IVolumeChangeListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_destroyEnrollEngine:
                    destroyEnrollEngine();
                    break;
                case TRANSACTION_pauseEngine:
                    pauseEngine();
                    break;
                case TRANSACTION_resumeEngine:
                    resumeEngine();
                    break;
                case TRANSACTION_startRecognize:
                    startRecognize();
                    break;
                case TRANSACTION_stopRecognize:
                    stopRecognize(data.readInt() != 0);
                    break;
                case TRANSACTION_setSensitivityParameter:
                    setSensitivityParameter(data.readString());
                    break;
                case TRANSACTION_setVprStatus:
                    setVprStatus(data.readInt() != 0);
                    break;
                default:
                    result = getSupportWakeupWordEval(data.readString());
                    break;
            }
            reply.writeNoException();
            if (code == TRANSACTION_checkPhrase || code == TRANSACTION_getSupportWakeupWordEval) {
                reply.writeInt(result);
            }
            return true;
        }

        private static class Proxy implements IEnroll {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private int call(int code, Parcel data, boolean hasResult) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return hasResult ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private void callString(int code, String value) throws RemoteException {
                Parcel data = start();
                data.writeString(value);
                call(code, data, false);
            }

            private void callBoolean(int code, boolean value) throws RemoteException {
                Parcel data = start();
                data.writeInt(value ? 1 : 0);
                call(code, data, false);
            }

            @Override
            public void initEnrollEngine(String phrase, String country, String packageName) throws RemoteException {
                Parcel data = start();
                data.writeString(phrase);
                data.writeString(country);
                data.writeString(packageName);
                call(TRANSACTION_initEnrollEngine, data, false);
            }

            @Override
            public void startEnroll() throws RemoteException {
                call(TRANSACTION_startEnroll, start(), false);
            }

            @Override
            public void commitEnroll() throws RemoteException {
                call(TRANSACTION_commitEnroll, start(), false);
            }

            @Override
            public int checkPhrase(String phrase) throws RemoteException {
                Parcel data = start();
                data.writeString(phrase);
                return call(TRANSACTION_checkPhrase, data, true);
            }

            @Override
            public void setProgressListener(IEnrollProgressListener listener) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_setProgressListener, data, false);
            }

            @Override
            public void setVolumeChangeListener(IVolumeChangeListener listener) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_setVolumeChangeListener, data, false);
            }

            @Override
            public void destroyEnrollEngine() throws RemoteException {
                call(TRANSACTION_destroyEnrollEngine, start(), false);
            }

            @Override
            public void pauseEngine() throws RemoteException {
                call(TRANSACTION_pauseEngine, start(), false);
            }

            @Override
            public void resumeEngine() throws RemoteException {
                call(TRANSACTION_resumeEngine, start(), false);
            }

            @Override
            public void startRecognize() throws RemoteException {
                call(TRANSACTION_startRecognize, start(), false);
            }

            @Override
            public void stopRecognize(boolean isForceStop) throws RemoteException {
                callBoolean(TRANSACTION_stopRecognize, isForceStop);
            }

            @Override
            public void setSensitivityParameter(String parameter) throws RemoteException {
                callString(TRANSACTION_setSensitivityParameter, parameter);
            }

            @Override
            public void setVprStatus(boolean status) throws RemoteException {
                callBoolean(TRANSACTION_setVprStatus, status);
            }

            @Override
            public int getSupportWakeupWordEval(String phrase) throws RemoteException {
                Parcel data = start();
                data.writeString(phrase);
                return call(TRANSACTION_getSupportWakeupWordEval, data, true);
            }
        }
    }
}
