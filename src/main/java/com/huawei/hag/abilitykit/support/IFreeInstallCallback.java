/*
 * Carries two int-based notifications, a progress update with its request code and a final result,
 * over binder; IFreeInstall passes it as the callback argument of its install calls. The receiver
 * subclasses Stub and implements both methods, while the sender gets an object from
 * Stub.asInterface. That object is either the local Stub or a Proxy that marshals the ints into a
 * Parcel under a fixed transaction code. Stub.onTransact checks the token, unpacks the ints in the
 * order Proxy wrote them and calls the matching method; Default ignores both.
 */
package com.huawei.hag.abilitykit.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFreeInstallCallback extends IInterface {
    /**
     * Serves as the interface token for both Proxy and onTransact; it differs from IFreeInstall's
     * descriptor, so a parcel tokened for one fails the other's enforceInterface.
     */
    String DESCRIPTOR = "com.huawei.hag.abilitykit.support.IFreeInstallCallback";

    void onDownloadProgress(int requestCode, int progress) throws RemoteException;

    void onResult(int result) throws RemoteException;

    /**
     * 默认实现
     */
    class Default implements IFreeInstallCallback {
        @Override
        public void onResult(final int result) throws RemoteException {
            // do nothing
        }

        @Override
        public void onDownloadProgress(final int requestCode, final int progress) throws RemoteException {
            // do nothing
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IFreeInstallCallback {
        /**
         * onResult takes the first call code and onDownloadProgress the next; Proxy and onTransact
         * both rely on these exact numbers.
         */
        public static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public static final int TRANSACTION_onDownloadProgress = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * 构造器
         */
        public Stub() {
            // Attaching the descriptor lets asInterface return this object unwrapped when sender
            // and implementation share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 代理对象
         */
        public static IFreeInstallCallback asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IFreeInstallCallback)) {
                return ((IFreeInstallCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
                throws RemoteException {
            final String descriptor = DESCRIPTOR;
            // Only user call codes are checked for the token; a mismatch throws a
            // SecurityException before any argument is read.
            if (((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION))) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_onResult: {
                    // The single int written by Proxy.onResult is read and passed straight
                    // through, so its meaning is left to the implementation.
                    int result = data.readInt();
                    this.onResult(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadProgress: {
                    // requestCode is read before progress, the same order Proxy.onDownloadProgress
                    // writes them; swapping either side would swap the two values.
                    int requestCode = data.readInt();
                    int progress = data.readInt();
                    this.onDownloadProgress(requestCode, progress);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * 代理
         */
        public static class Proxy implements IFreeInstallCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(final int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Flags 0 makes this a synchronous call, so the sender waits for the
                    // implementation to return, and readException then rethrows any exception it
                    // reported.
                    mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally releases both parcels even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadProgress(final int requestCode, final int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestCode);
                    // The two ints follow the token in the order requestCode then progress, which
                    // onTransact reads back the same way.
                    data.writeInt(progress);
                    mRemote.transact(Stub.TRANSACTION_onDownloadProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
