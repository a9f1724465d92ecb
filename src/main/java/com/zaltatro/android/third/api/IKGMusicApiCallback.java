package com.zaltatro.android.third.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * IKGMusicApiCallback
 */
public interface IKGMusicApiCallback extends IInterface {
    /**
     * Every call writes this token first, and the stub checks it, so both ends must use the same
     * string.
     */
    String DESCRIPTOR = "com.zaltatro.android.third.api.IKGMusicApiCallback";

    /**
     * Receives the result of an asynchronous call.
     *
     * @param data data
     * @throws RemoteException RemoteException
     */
    public void onResult(android.os.Bundle data) throws android.os.RemoteException;

    /**
     * DefaultImpl
     */
    class Default implements IKGMusicApiCallback {
        /**
         * This default ignores every result, and asBinder returns null.
         */
        @Override
        public void onResult(android.os.Bundle data) throws android.os.RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub.
     */
    public abstract class Stub extends Binder implements IKGMusicApiCallback {
        /**
         * This code is the wire contract with the remote side. Changing it breaks an unchanged
         * peer.
         */
        static final int TRANSACTION_onResult = 1;

        /**
         * Default constructor.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets asInterface return this object directly within the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts a binder into an IKGMusicApiCallback, creating a proxy when the binder is remote.
         */
        public static IKGMusicApiCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local object skips parceling. Any other binder is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IKGMusicApiCallback))) {
                return ((IKGMusicApiCallback) iin);
            }
            return new IKGMusicApiCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // System codes carry no interface token, so only user call codes are checked.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            switch (code) {
                case TRANSACTION_onResult: {
                    android.os.Bundle result;
                    // This is a one-way call, so nothing is written to reply.
                    result = _Parcel.readNullableParcelable(data, android.os.Bundle.CREATOR);
                    this.onResult(result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy that forwards calls to the remote binder.
         */
        public static class Proxy implements IKGMusicApiCallback {
            private IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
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
            public void onResult(android.os.Bundle data) throws android.os.RemoteException {
                // No reply parcel is needed, because FLAG_ONEWAY returns without waiting and
                // remote exceptions are not reported back.
                android.os.Parcel parcel = android.os.Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // The flag and bundle order must match readNullableParcelable in onTransact.
                    _Parcel.writeNullableParcelable(parcel, data, 0);
                    mRemote.transact(IKGMusicApiCallback.Stub.TRANSACTION_onResult, parcel, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * Helpers for reading and writing nullable parcelables.
     */
    class _Parcel {
        /**
         * Reads a parcelable that was written with a leading presence flag.
         *
         * @param parcel parcel
         * @param creator Creator
         * @return the read object, or null if none was written
         */
        public static <T> T readNullableParcelable(android.os.Parcel parcel,
                                                   android.os.Parcelable.Creator<T> creator) {
            // Any nonzero flag means a bundle follows. Zero means null.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writes a parcelable preceded by a presence flag.
         *
         * @param parcel parcel
         * @param value value, may be null
         * @param parcelableFlags parcelableFlags
         */
        public static <T extends Parcelable> void writeNullableParcelable(android.os.Parcel parcel, T value,
                                                                          int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
