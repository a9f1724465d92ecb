package com.huawei.vassistant.wakeup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the wakeup engine: enrolment data and recognition control. The stub and the
 * proxy must agree on DESCRIPTOR and on the transaction codes below.
 */
public interface IWakeupInteraction extends IInterface {
    void doEnroll(byte[] audioData) throws RemoteException;

    void doUnEnroll() throws RemoteException;

    String getWakeupEnrollDataByIndex(int index) throws RemoteException;

    void setAsrExecStatus(boolean status) throws RemoteException;

    void setSensitivityParameter(String parameter) throws RemoteException;

    void startRecognition(boolean isChangeScene) throws RemoteException;

    void stopRecognition() throws RemoteException;

    public abstract class Stub extends Binder implements IWakeupInteraction {
        private static final String DESCRIPTOR = "com.huawei.vassistant.wakeup.IWakeupInteraction";
        static final int TRANSACTION_doEnroll = 1;
        static final int TRANSACTION_doUnEnroll = 2;
        static final int TRANSACTION_getWakeupEnrollDataByIndex = 3;
        static final int TRANSACTION_setAsrExecStatus = 4;
        static final int TRANSACTION_setSensitivityParameter = 5;
        static final int TRANSACTION_startRecognition = 6;
        static final int TRANSACTION_stopRecognition = 7;

        private static class Proxy implements IWakeupInteraction {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            public void doEnroll(byte[] audioData) throws RemoteException {
                Parcel data = obtain();
                data.writeByteArray(audioData);
                call(TRANSACTION_doEnroll, data).recycle();
            }

            public void doUnEnroll() throws RemoteException {
                call(TRANSACTION_doUnEnroll, obtain()).recycle();
            }

            public String getWakeupEnrollDataByIndex(int index) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(index);
                Parcel reply = call(TRANSACTION_getWakeupEnrollDataByIndex, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            public void setAsrExecStatus(boolean status) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(status ? 1 : 0);
                call(TRANSACTION_setAsrExecStatus, data).recycle();
            }

            public void setSensitivityParameter(String parameter) throws RemoteException {
                Parcel data = obtain();
                data.writeString(parameter);
                call(TRANSACTION_setSensitivityParameter, data).recycle();
            }

            public void startRecognition(boolean isChangeScene) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(isChangeScene ? 1 : 0);
                call(TRANSACTION_startRecognition, data).recycle();
            }

            public void stopRecognition() throws RemoteException {
                call(TRANSACTION_stopRecognition, obtain()).recycle();
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWakeupInteraction asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWakeupInteraction) {
                return (IWakeupInteraction) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_doEnroll || code > TRANSACTION_stopRecognition) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_doEnroll:
                    doEnroll(data.createByteArray());
                    break;
                case TRANSACTION_doUnEnroll:
                    doUnEnroll();
                    break;
                case TRANSACTION_getWakeupEnrollDataByIndex:
                    String result = getWakeupEnrollDataByIndex(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_setAsrExecStatus:
                    setAsrExecStatus(data.readInt() != 0);
                    break;
                case TRANSACTION_setSensitivityParameter:
                    setSensitivityParameter(data.readString());
                    break;
                case TRANSACTION_startRecognition:
                    startRecognition(data.readInt() != 0);
                    break;
                default:
                    stopRecognition();
                    break;
            }
            reply.writeNoException();
            return true;
        }
    }
}
