/*
 * Defines a Binder callback through which a client learns that a session-tied interaction has
 * started or finished. Each event carries a session id, an interaction id and a dialog id. Stub is
 * extended by the receiving side and unpacks incoming transactions into onStart and onFinish,
 * while Proxy packs the same arguments for calls across processes. asInterface decides which one a
 * caller gets. Both sides must agree on the transaction codes and on the String, int, long
 * argument order. Default gives a no-op implementation with no binder.
 */
package com.huawei.vassistant.wisefunction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 反馈通知
 *
 */
public interface ICommBaseCallback extends IInterface {
    /**
     * The interface token written by Proxy and checked by Stub; both ends must use the same
     * string, or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.huawei.vassistant.wisefunction.ICommBaseCallback";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ICommBaseCallback {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object directly
            // when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.vassistant.wisefunction.ICommBaseCallback
         * interface, generating a proxy if needed.
         */
        public static ICommBaseCallback asInterface(IBinder obj) {
            // A null binder gives a null callback, so holders of the result must null-check it.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets the real object and calls it directly; any other caller
            // gets a Proxy that sends calls through transact.
            if (((iin != null) && (iin instanceof ICommBaseCallback))) {
                return ((ICommBaseCallback) iin);
            }
            return new ICommBaseCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // The interface token is checked only for codes in the user transaction range; system
            // codes such as INTERFACE_TRANSACTION carry no token.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // Values are read in the same order Proxy writes them (String, int, long); reading
                // in any other order would give wrong values.
                case TRANSACTION_onStart: {
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    long _arg2;
                    _arg2 = data.readLong();
                    this.onStart(_arg0, _arg1, _arg2);
                    // Writing "no exception" lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinish: {
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    long _arg2;
                    _arg2 = data.readLong();
                    this.onFinish(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes this interface does not define fall through to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements ICommBaseCallback {
            /**
             * The remote binder that every Proxy call is sent through.
             */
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

            /**
             * Start or finish multi modal com.huawei.vassistant.wisefunction.
             */
            @Override
            public void onStart(String sessionId, int interactionId, long dialogId) throws RemoteException {
                // Both parcels are recycled in finally, so they go back to the pool even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    _data.writeInt(interactionId);
                    _data.writeLong(dialogId);
                    // Flags 0 makes a blocking call that waits for the receiver's reply.
                    mRemote.transact(Stub.TRANSACTION_onStart, _data, _reply, 0);
                    // Rethrows on this side any exception the receiver recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFinish(String sessionId, int interactionId, long dialogId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionId);
                    _data.writeInt(interactionId);
                    _data.writeLong(dialogId);
                    mRemote.transact(Stub.TRANSACTION_onFinish, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * onStart uses FIRST_CALL_TRANSACTION and onFinish the next code; sender and receiver must
         * share this numbering.
         */
        static final int TRANSACTION_onStart = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFinish = FIRST_CALL_TRANSACTION + 1;
    }

    /**
     * Default implementation that does nothing.
     */
    class Default implements ICommBaseCallback {
        @Override
        public IBinder asBinder() {
            // Returns no binder, so this implementation cannot be sent to another process.
            return null;
        }

        @Override
        public void onStart(String sessionId, int interactionId, long dialogId) throws RemoteException {
        }

        @Override
        public void onFinish(String sessionId, int interactionId, long dialogId) throws RemoteException {
        }
    }

    /**
     * Start or finish multi modal com.huawei.vassistant.wisefunction.
     */
    void onStart(String sessionId, int interactionId, long dialogId) throws RemoteException;

    /**
     * Takes the same arguments in the same order as onStart, and is sent as the transaction after
     * it.
     */
    void onFinish(String sessionId, int interactionId, long dialogId) throws RemoteException;
}
