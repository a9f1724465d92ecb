/*
 * Defines a Binder callback whose single method passes a result Bundle to whoever supplied it;
 * IXmControlApi.executeAsync takes one of these as its last argument. Stub.asInterface returns the
 * local object for a same-process binder and otherwise wraps the binder in Proxy. Proxy writes the
 * token and the Bundle, preceded by a null marker, and transacts. Stub.onTransact checks the
 * token, reads the Bundle back and calls onReturn. Both directions go through the _Parcel helpers,
 * so a null Bundle crosses as a single 0 int and is read back as null.
 */
package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.os.Parcelable;

public interface IXmApiCallback extends android.os.IInterface {
    /**
     * Token checked on each incoming call; it must match on both sides.
     */
    String DESCRIPTOR = "com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback";

    void onReturn(android.os.Bundle result) throws android.os.RemoteException;

    /**
     * Default implementation for IXmApiCallback.
     */
    class Default implements com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback {

        /**
         * Discards the result and does nothing.
         */
        @Override
        public void onReturn(android.os.Bundle result) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // No Binder backs this object, so null is returned.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback {
        /**
         * The only call code; Proxy.onReturn and onTransact must agree on it.
         */
        static final int TRANSACTION_onReturn = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object within the same process.
            this.attachInterface(this, com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback.DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback
         * interface, generating a proxy if needed.
         */
        public static com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A same-process binder yields the stub itself, so onReturn is called directly without
            // parceling.
            android.os.IInterface iin = obj.queryLocalInterface(com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback.DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback))) {
                return ((com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback) iin);
            }
            // Any other binder is wrapped, so onReturn travels through transact.
            return new com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // System codes such as INTERFACE_TRANSACTION carry no token, so the check is limited
            // to the user call range.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onReturn: {
                    android.os.Bundle _arg0;
                    // _Parcel reads the leading int first. A 0 gives a null Bundle; any other
                    // value builds a Bundle from the data that follows.
                    _arg0 = (android.os.Bundle) _Parcel.readParcelableValue(data, android.os.Bundle.CREATOR);
                    this.onReturn(_arg0);
                    // onReturn has no result, so the reply carries only the marker that Proxy's
                    // readException checks.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unmatched codes are left to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback {
            /**
             * The remote binder that onReturn is sent through.
             */
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onReturn(android.os.Bundle result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null result is written as a lone 0; otherwise a 1 is written, followed by
                    // the Bundle's contents.
                    _Parcel.writeParcelableValue(_data, result, 0);
                    // Flags 0 makes the call synchronous, so the caller waits until the other
                    // side's onTransact returns.
                    mRemote.transact(Stub.TRANSACTION_onReturn, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both Parcels are recycled in finally, even if transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    /**
     * The read and write helpers must stay paired so that the int marker and the payload line up.
     * Example: writing null gives [0], which reads back as null; writing a Bundle gives [1, bundle
     * data], which reads back as a Bundle.
     */
    public static class _Parcel {
        /**
         * The result is an untyped Object; callers cast it back to the Parcelable type they asked
         * for.
         */
        public static Object readParcelableValue(android.os.Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static void writeParcelableValue(android.os.Parcel parcel, Parcelable value, int parcelableFlags) {
            writeNullableParcelable(parcel, value, parcelableFlags);
        }
        public static <T> T readNullableParcelable(android.os.Parcel p, android.os.Parcelable.Creator<T> c) {
            // Any nonzero marker counts as present; on a 0 only that int is consumed.
            if (p.readInt() != 0) {
                return c.createFromParcel(p);
            } else {
                return null;
            }
        }
        public static <T extends android.os.Parcelable> void writeNullableParcelable(android.os.Parcel p, T value, int parcelableFlags) {
            if (value != null) {
                // The 1 marker must come before the payload, because readNullableParcelable reads
                // the int before calling the creator.
                p.writeInt(1);
                value.writeToParcel(p, parcelableFlags);
            } else {
                p.writeInt(0);
            }
        }
    }
}
