/*
 * Defines a Binder service with three calls. init and execute return a Bundle synchronously, while
 * executeAsync takes an IXmApiCallback through which results can come back via onReturn. For
 * execute and executeAsync, a method name string and a parameter Bundle choose the work, not a
 * separate transaction code for each operation. Stub.asInterface gives the local object in the
 * same process and a Proxy otherwise. Proxy writes the token, arguments and null markers in a
 * fixed order. onTransact reads them back in that order and writes the no-exception marker before
 * any returned Bundle.
 */
package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IXmControlApi extends android.os.IInterface {
    /**
     * Token written first into every call and checked on receipt; both ends must use the same
     * string.
     */
    String DESCRIPTOR = "com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi";

    Bundle init() throws RemoteException;

    Bundle execute(String methodName, Bundle params) throws RemoteException;

    void executeAsync(String methodName, Bundle params, IXmApiCallback callback) throws RemoteException;

    /**
     * Default implementation for IXmControlApi.
     */
    class Default implements com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi {
        @Override
        public Bundle init() throws RemoteException {
            // Returns null, so callers of init must accept a null Bundle.
            return null;
        }

        @Override
        public Bundle execute(String methodName, Bundle params) throws RemoteException {
            // Ignores the name and params and returns null.
            return null;
        }

        /**
         * Never calls the callback, so a caller waiting for onReturn receives nothing.
         */
        @Override
        public void executeAsync(String methodName, Bundle params, com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback callback) throws RemoteException {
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
    abstract class Stub extends android.os.Binder implements com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi {
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION in declaration order: init +0, execute
         * +1, executeAsync +2. Changing them on only one side would run the wrong method.
         */
        static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_execute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_executeAsync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface return
            // this object within the same process.
            this.attachInterface(this, com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi.DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi
         * interface, generating a proxy if needed.
         */
        public static com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process this returns the stub itself, so calls skip parceling entirely.
            android.os.IInterface iin = obj.queryLocalInterface(com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi.DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi))) {
                return ((com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi) iin);
            }
            // Any other binder is wrapped, so each call is marshalled through transact.
            return new com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Only user call codes carry a token; INTERFACE_TRANSACTION arrives without one, so it
            // is not checked.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // init takes no arguments, so nothing is read after the token.
                case TRANSACTION_init: {
                    android.os.Bundle _result = this.init();
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is a
                    // return value; a null result is written as a single 0.
                    _Parcel.writeParcelableValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_execute: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    android.os.Bundle _arg1;
                    // The null marker is read first, so a null params Bundle sent by Proxy arrives
                    // here as null.
                    _arg1 = (android.os.Bundle) _Parcel.readParcelableValue(data, android.os.Bundle.CREATOR);
                    android.os.Bundle _result = this.execute(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeParcelableValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_executeAsync: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    android.os.Bundle _arg1;
                    _arg1 = (android.os.Bundle) _Parcel.readParcelableValue(data, android.os.Bundle.CREATOR);
                    com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback _arg2;
                    // The callback arrives as a raw binder and is turned into an IXmApiCallback.
                    // That is a Proxy when the binder belongs to another process, and a null
                    // binder gives a null callback.
                    _arg2 = com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback.Stub.asInterface(data.readStrongBinder());
                    this.executeAsync(_arg0, _arg1, _arg2);
                    // The reply carries only the no-exception marker; executeAsync returns
                    // nothing, so any result must go back through the callback.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above are left to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi {
            /**
             * The remote binder that all three calls are sent through.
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
            public android.os.Bundle init() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    // The token goes first because onTransact checks it before reading any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous; it blocks until the service's init has
                    // returned and the reply is written.
                    mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
                    _reply.readException();
                    // A leading 0 in the reply gives null, so init may return null to the caller.
                    _result = (android.os.Bundle) _Parcel.readParcelableValue(_reply, android.os.Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public android.os.Bundle execute(java.lang.String methodName, android.os.Bundle params) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    // The write order here (token, method name, null marker, params) must match
                    // the reads in onTransact's execute case.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(methodName);
                    _Parcel.writeParcelableValue(_data, params, 0);
                    mRemote.transact(Stub.TRANSACTION_execute, _data, _reply, 0);
                    _reply.readException();
                    // The Bundle is read only after readException, matching the order in which
                    // onTransact wrote the reply.
                    _result = (android.os.Bundle) _Parcel.readParcelableValue(_reply, android.os.Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void executeAsync(java.lang.String methodName, android.os.Bundle params, IXmApiCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same order as execute: name, then params with its null marker, then the
                    // callback.
                    _data.writeString(methodName);
                    _Parcel.writeParcelableValue(_data, params, 0);
                    // Sends the callback's binder so the service can call onReturn on it; a null
                    // callback is sent as a null binder.
                    _data.writeStrongInterface(callback);
                    // The reply holds no result, only the exception marker.
                    mRemote.transact(Stub.TRANSACTION_executeAsync, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both Parcels are recycled in finally, even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Copy of the null-marker helpers in IXmApiCallback._Parcel: an int of 1 before a present
     * Parcelable and 0 for null.
     */
    static class _Parcel {
        public static Object readParcelableValue(android.os.Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static void writeParcelableValue(android.os.Parcel parcel, Parcelable value, int parcelableFlags) {
            writeNullableParcelable(parcel, value, parcelableFlags);
        }

        public static <T> T readNullableParcelable(android.os.Parcel p, android.os.Parcelable.Creator<T> c) {
            // Any nonzero marker means a payload follows; 0 consumes only that int and returns
            // null.
            if (p.readInt() != 0) {
                return c.createFromParcel(p);
            } else {
                return null;
            }
        }

        public static <T extends android.os.Parcelable> void writeNullableParcelable(android.os.Parcel p, T value, int parcelableFlags) {
            if (value != null) {
                // The marker must be written before the payload so that readNullableParcelable
                // sees it first.
                p.writeInt(1);
                value.writeToParcel(p, parcelableFlags);
            } else {
                p.writeInt(0);
            }
        }
    }
}
