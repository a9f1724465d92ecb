/*
 * Defines a Binder interface with three one-shot lifecycle callbacks (start, stop, cancel); none
 * takes arguments or returns a value. Stub is the receiving side: onTransact checks the interface
 * token and maps transaction codes 1 to 3 onto the methods. asInterface returns the local object
 * for an in-process binder and otherwise wraps the binder in Proxy. Proxy writes the token, sends
 * the code synchronously and rethrows any exception the remote reports. Default does nothing, and
 * its asBinder returns null.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OneShotListenerInterface extends IInterface {
    String DESCRIPTOR = "com.huawei.vassistant.phoneaction.oneshot.OneShotListenerInterface";

    void onOneShotStart() throws RemoteException;

    void onOneShotStop() throws RemoteException;

    void onOneShotCancel() throws RemoteException;

    abstract class Stub extends Binder implements OneShotListenerInterface {
        /**
         * These codes must match on both sides; the Proxy sends the same constants that onTransact
         * compares.
         */
        static final int TRANSACTION_onOneShotStart = 1;

        static final int TRANSACTION_onOneShotStop = 2;

        static final int TRANSACTION_onOneShotCancel = 3;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object within the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OneShotListenerInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A local hit is used directly, so same-process calls skip parceling.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof OneShotListenerInterface) {
                return (OneShotListenerInterface) iInterface;
            }

            return new OneShotListenerInterface.Stub.Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            // The token is enforced only for codes in the user transaction range; a mismatch makes
            // enforceInterface throw. INTERFACE_TRANSACTION lies outside that range and is
            // answered without a token.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onOneShotStart) {
                this.onOneShotStart();
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_onOneShotStop) {
                this.onOneShotStop();
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_onOneShotCancel) {
                this.onOneShotCancel();
                reply.writeNoException();
                return true;
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OneShotListenerInterface {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onOneShotStart() throws RemoteException {
                // Parcels come from the pool and are recycled in finally, even if transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so it blocks until the remote returns;
                    // readException rethrows any exception the remote wrote.
                    this.mRemote.transact(TRANSACTION_onOneShotStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onOneShotStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onOneShotStop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onOneShotCancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onOneShotCancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * A no-op implementation; asBinder returns null because no binder backs it.
     */
    class Default implements OneShotListenerInterface {
        @Override
        public void onOneShotStart() throws RemoteException {
        }

        @Override
        public void onOneShotStop() throws RemoteException {
        }

        @Override
        public void onOneShotCancel() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
