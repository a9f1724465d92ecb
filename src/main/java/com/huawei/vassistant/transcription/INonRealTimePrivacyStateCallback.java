package com.huawei.vassistant.transcription;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 非实时转写隐私状态回调（AIDL）
 */
public interface INonRealTimePrivacyStateCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.vassistant.transcription.INonRealTimePrivacyStateCallback";

    void privacyStateCheck(boolean isAgreed) throws RemoteException;

    /**
     * 客户端实现；服务端经asInterface取得代理
     */
    abstract class Stub extends Binder implements INonRealTimePrivacyStateCallback {
        public static INonRealTimePrivacyStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INonRealTimePrivacyStateCallback) {
                return (INonRealTimePrivacyStateCallback) iin;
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
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            privacyStateCheck(data.readInt() != 0);
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements INonRealTimePrivacyStateCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void privacyStateCheck(boolean isAgreed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isAgreed ? 1 : 0);
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
