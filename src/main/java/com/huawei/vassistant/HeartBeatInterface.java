package com.huawei.vassistant;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of phonebase's HeartBeatService: the beta log service (BetaLogService) binds it
 * and asks whether the main process is alive and its SDK ready.
 */
public interface HeartBeatInterface extends IInterface {
    boolean checkMainProcess() throws RemoteException;

    abstract class Stub extends Binder implements HeartBeatInterface {
        private static final String DESCRIPTOR = "com.huawei.vassistant.HeartBeatInterface";

        private static final int TRANSACTION_CHECK_MAIN_PROCESS = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, a proxy across processes, null for a null binder.
         */
        public static HeartBeatInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof HeartBeatInterface) {
                return (HeartBeatInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_CHECK_MAIN_PROCESS) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            boolean result = checkMainProcess();
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        private static class Proxy implements HeartBeatInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean checkMainProcess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_CHECK_MAIN_PROCESS, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
