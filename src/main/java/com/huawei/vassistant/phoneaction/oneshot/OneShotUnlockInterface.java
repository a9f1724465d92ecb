/*
 * Declares a binder interface with three calls: start wake-up recording, send an audio chunk, stop
 * recording. A service extends Stub and implements the three methods, and Stub.onTransact checks
 * the interface token and unpacks each call. Clients pass the binder they receive to
 * Stub.asInterface. In the same process that returns the Stub object itself; otherwise it returns
 * a Proxy that writes the token and arguments into a Parcel and calls transact. Default is a no-op
 * implementation with no binder.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OneShotUnlockInterface extends IInterface {

    /**
     * Interface token. The Proxy writes it first and the Stub checks it, so both sides must use
     * this same string.
     */
    String DESCRIPTOR = "com.huawei.vassistant.phoneaction.oneshot.OneShotUnlockInterface";


    void startWakeupRecord() throws RemoteException;

    void writeWakeupAudio(byte[] data) throws RemoteException;

    void stopWakeupRecord() throws RemoteException;


    abstract class Stub extends Binder implements OneShotUnlockInterface {

        /**
         * The three codes run consecutively from FIRST_CALL_TRANSACTION, and Proxy and Stub must
         * agree on them. Changing their order changes which method a remote call reaches.
         */
        static final int TRANSACTION_startWakeupRecord = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_writeWakeupAudio = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_stopWakeupRecord = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface find this object, which lets
            // asInterface skip the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OneShotUnlockInterface asInterface(IBinder inBinder) {
            if (inBinder == null) {
                return null;
            } else {
                IInterface localInterface = inBinder.queryLocalInterface(DESCRIPTOR);
                // A local match means caller and service share a process, so calls reach the
                // object directly without Parcels.
                if (localInterface != null && localInterface instanceof OneShotUnlockInterface) {
                    return (OneShotUnlockInterface) localInterface;
                } else {
                    return new Proxy(inBinder);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the user call codes carry a token; framework codes such as
            // INTERFACE_TRANSACTION are outside this range. enforceInterface throws
            // SecurityException when the token differs.
            if (code >= TRANSACTION_startWakeupRecord && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with this interface's name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startWakeupRecord:
                    startWakeupRecord();
                    // Writes the success header that the Proxy's readException reads.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_writeWakeupAudio:
                    // Reads the array written by the Proxy's writeByteArray. A null array sent by
                    // the caller arrives as null.
                    byte[] data0 = data.createByteArray();
                    writeWakeupAudio(data0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopWakeupRecord:
                    stopWakeupRecord();
                    reply.writeNoException();
                    return true;
                default:
                    // Other codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements OneShotUnlockInterface {

            private IBinder mRemote;

            Proxy(IBinder remote) {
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
            public void startWakeupRecord() throws RemoteException {
                // Parcels come from a pool and are returned in finally, even when transact throws.
                Parcel mData = Parcel.obtain();
                Parcel mReply = Parcel.obtain();
                try {
                    mData.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes a blocking two-way call: the caller waits until the service
                    // method returns.
                    mRemote.transact(Stub.TRANSACTION_startWakeupRecord, mData, mReply, 0);
                    // Rethrows on the caller's side an exception that the Stub wrote into the
                    // reply.
                    mReply.readException();
                } finally {
                    mReply.recycle();
                    mData.recycle();
                }
            }

            @Override
            public void writeWakeupAudio(byte[] data) throws RemoteException {
                Parcel mData = Parcel.obtain();
                Parcel mReply = Parcel.obtain();
                try {
                    mData.writeInterfaceToken(DESCRIPTOR);
                    mData.writeByteArray(data);
                    mRemote.transact(Stub.TRANSACTION_writeWakeupAudio, mData, mReply, 0);
                    mReply.readException();
                } finally {
                    mReply.recycle();
                    mData.recycle();
                }
            }

            @Override
            public void stopWakeupRecord() throws RemoteException {
                Parcel mData = Parcel.obtain();
                Parcel mReply = Parcel.obtain();
                try {
                    mData.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopWakeupRecord, mData, mReply, 0);
                    mReply.readException();
                } finally {
                    mReply.recycle();
                    mData.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder is null. It can stand in where an instance is needed but
     * no service is bound.
     */
    class Default implements OneShotUnlockInterface {
        @Override
        public void startWakeupRecord() throws RemoteException {}

        @Override
        public void writeWakeupAudio(byte[] data) throws RemoteException {}

        @Override
        public void stopWakeupRecord() throws RemoteException {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
