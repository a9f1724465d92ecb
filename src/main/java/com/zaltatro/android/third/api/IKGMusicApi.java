/*
 * Defines a binder IPC contract for running named API calls with Bundle parameters and for
 * registering event listeners by type. On the calling side, Proxy writes each call's arguments
 * into a Parcel and transacts with a fixed code. On the receiving side, Stub.onTransact reads them
 * back in the same order and dispatches to the abstract methods a subclass implements. The _Parcel
 * helpers encode nullable Bundles behind an int presence flag, and both sides must use the same
 * write and read order. executeAsync is one-way: it returns nothing, and results come back through
 * the IKGMusicApiCallback passed with it.
 */
package com.zaltatro.android.third.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * IKGMusicApi
 */
public interface IKGMusicApi extends IInterface {
    /**
     * The Proxy writes this string as the interface token of every call, and Stub checks it with
     * enforceInterface. Both processes must use the identical value, or every transaction is
     * rejected.
     */
    String DESCRIPTOR = "com.zaltatro.android.third.api.IKGMusicApi";

    /**
     * Executes an api call and returns its result.
     *
     * @param api api
     * @param parameter parameter
     * @return result bundle
     * @throws RemoteException if the remote call fails
     */
    public android.os.Bundle execute(java.lang.String api, android.os.Bundle parameter)
            throws android.os.RemoteException;

    /**
     * Executes an api call and delivers its result to the callback.
     *
     * @param api api
     * @param parameter parameter
     * @param callback callback
     * @throws RemoteException if the remote call fails
     */
    public void executeAsync(java.lang.String api, android.os.Bundle parameter,
                             IKGMusicApiCallback callback) throws android.os.RemoteException;

    /**
     * Registers a listener for the given event types.
     *
     * @param types types list
     * @param listener listener
     * @return result bundle
     * @throws RemoteException if the remote call fails
     */
    public android.os.Bundle registerEventListener(List<String> types,
                                                   IKGMusicApiEventListener listener) throws android.os.RemoteException;

    /**
     * Unregisters a listener for the given event types.
     *
     * @param types types list
     * @param listener listener
     * @return result bundle
     * @throws RemoteException if the remote call fails
     */
    public android.os.Bundle unregisterEventListener(List<String> types,
                                                     IKGMusicApiEventListener listener) throws android.os.RemoteException;

    /**
     * DefaultImpl
     */
    class Default implements IKGMusicApi {
        /**
         * No-op implementation: every call returns null or does nothing, and asBinder returns
         * null, so it cannot be sent across processes.
         */
        @Override
        public android.os.Bundle execute(java.lang.String api, android.os.Bundle parameter)
                throws android.os.RemoteException {
            return null;
        }

        @Override
        public void executeAsync(java.lang.String api, android.os.Bundle parameter,
                                 IKGMusicApiCallback callback) throws android.os.RemoteException {
        }

        @Override
        public android.os.Bundle registerEventListener(List<String> types,
                                                       IKGMusicApiEventListener listener) throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.Bundle unregisterEventListener(List<String> types,
                                                         IKGMusicApiEventListener listener) throws android.os.RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub.
     */
    public abstract class Stub extends Binder implements IKGMusicApi {
        /**
         * Transaction codes shared by Proxy and onTransact. Renumbering them breaks compatibility
         * with a peer built from the old numbering. The value 1 equals
         * IBinder.FIRST_CALL_TRANSACTION, so all four codes fall inside the range that
         * enforceInterface checks.
         */
        static final int TRANSACTION_execute = 1;

        static final int TRANSACTION_executeAsync = 2;

        static final int TRANSACTION_registerEventListener = 3;

        static final int TRANSACTION_unregisterEventListener = 4;

        /**
         * Default constructor.
         */
        public Stub() {
            // Registers this object as the local interface under DESCRIPTOR. queryLocalInterface
            // then returns it inside the same process, and asInterface hands it out directly
            // instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts a binder into an IKGMusicApi, creating a proxy when the binder is remote.
         */
        public static IKGMusicApi asInterface(android.os.IBinder obj) {
            // A null binder yields a null interface rather than a proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // Returns non-null only when the binder lives in this process and was attached with
            // DESCRIPTOR. A remote binder gets wrapped in a new Proxy on each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IKGMusicApi))) {
                return ((IKGMusicApi) iin);
            }
            return new IKGMusicApi.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Only user call codes carry an interface token. System codes such as
            // INTERFACE_TRANSACTION lie outside this range and are not checked.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers descriptor queries with the interface name, so callers can identify this
                // binder.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            switch (code) {
                // Reads in exactly the order Proxy.execute writes: first the api string, then the
                // presence flag and the Bundle.
                case TRANSACTION_execute: {
                    java.lang.String api;
                    api = data.readString();
                    // API execution parameters
                    android.os.Bundle parameter;
                    parameter = _Parcel.readNullableParcelable(data, android.os.Bundle.CREATOR);
                    android.os.Bundle result = this.execute(api, parameter);
                    // The no-exception header has to come before the result, because the proxy's
                    // readException consumes it before reading the Bundle.
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a return value when it is
                    // written.
                    _Parcel.writeNullableParcelable(reply, result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Matches the proxy's one-way call: nothing is written to reply, and any result
                // has to travel back through the callback.
                case TRANSACTION_executeAsync: {
                    java.lang.String api;
                    api = data.readString();
                    // API parameters
                    android.os.Bundle parameter;
                    parameter = _Parcel.readNullableParcelable(data, android.os.Bundle.CREATOR);
                    IKGMusicApiCallback callback;
                    // A null binder from the caller turns into a null callback here, so
                    // executeAsync implementations can receive null.
                    callback = IKGMusicApiCallback.Stub.asInterface(data.readStrongBinder());
                    this.executeAsync(api, parameter, callback);
                    return true;
                }
                case TRANSACTION_registerEventListener: {
                    List<java.lang.String> types;
                    // Rebuilds the list that writeStringList wrote. A null list sent by the caller
                    // arrives as null.
                    types = data.createStringArrayList();
                    IKGMusicApiEventListener listener;
                    listener = IKGMusicApiEventListener.Stub.asInterface(data.readStrongBinder());
                    android.os.Bundle result = this.registerEventListener(types, listener);
                    reply.writeNoException();
                    _Parcel.writeNullableParcelable(reply, result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_unregisterEventListener: {
                    List<java.lang.String> types;
                    types = data.createStringArrayList();
                    IKGMusicApiEventListener listener;
                    listener = IKGMusicApiEventListener.Stub.asInterface(data.readStrongBinder());
                    android.os.Bundle result = this.unregisterEventListener(types, listener);
                    reply.writeNoException();
                    _Parcel.writeNullableParcelable(reply, result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder.onTransact, which handles the
                    // framework's built-in codes.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy that forwards calls to the remote binder.
         */
        public static class Proxy implements IKGMusicApi {
            /**
             * The binder of the remote Stub. Every method transacts on it, and asBinder returns it
             * so the proxy can be passed on.
             */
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
            public android.os.Bundle execute(java.lang.String api, android.os.Bundle parameter)
                    throws android.os.RemoteException {
                // Both Parcels come from the framework pool and are recycled in the finally block,
                // even when transact or readException throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                android.os.Bundle result;
                try {
                    // The token goes first, because Stub.onTransact enforces it before reading any
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(api);
                    _Parcel.writeNullableParcelable(data, parameter, 0);
                    // Flags of 0 make the call synchronous, so this blocks until the remote
                    // onTransact has filled reply.
                    mRemote.transact(TRANSACTION_execute, data, reply, 0);
                    // Rethrows an exception the remote side wrote into reply. Otherwise it
                    // consumes the no-exception header so the Bundle read that follows starts at
                    // the right place.
                    reply.readException();
                    result = _Parcel.readNullableParcelable(reply, android.os.Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void executeAsync(java.lang.String api, android.os.Bundle parameter, IKGMusicApiCallback callback)
                    throws android.os.RemoteException {
                // One-way calls need no reply Parcel, so only the data Parcel is obtained and
                // recycled.
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(api);
                    _Parcel.writeNullableParcelable(data, parameter, 0);
                    // Sends the callback's binder, so the remote side can call back into this
                    // process. A null callback is written as a null binder.
                    data.writeStrongInterface(callback);
                    // FLAG_ONEWAY returns as soon as the data is queued. The reply is null, and an
                    // exception on the remote side is not reported back here.
                    mRemote.transact(Stub.TRANSACTION_executeAsync, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public android.os.Bundle registerEventListener(List<String> types, IKGMusicApiEventListener listener)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                android.os.Bundle result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the types in the layout that createStringArrayList on the Stub side
                    // expects.
                    data.writeStringList(types);
                    // The listener travels as a binder, so the remote side receives a proxy it can
                    // call to deliver events.
                    data.writeStrongInterface(listener);
                    mRemote.transact(Stub.TRANSACTION_registerEventListener, data, reply, 0);
                    reply.readException();
                    result = _Parcel.readNullableParcelable(reply, android.os.Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public android.os.Bundle unregisterEventListener(List<String> types, IKGMusicApiEventListener listener)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                android.os.Bundle result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(types);
                    data.writeStrongInterface(listener);
                    // Same layout as registerEventListener; only the transaction code differs,
                    // which decides the handler on the Stub side.
                    mRemote.transact(Stub.TRANSACTION_unregisterEventListener, data, reply, 0);
                    reply.readException();
                    result = _Parcel.readNullableParcelable(reply, android.os.Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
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
            // A flag of 0 means the writer had null and no body follows. Any other value means a
            // body follows. For example, a Bundle written through writeNullableParcelable puts 1
            // and then its contents, and this reads the 1 and then builds the Bundle with the
            // creator.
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
            // Writes the flag before the body, so the reader can tell a null value from an empty
            // one. A null value takes just the single int 0.
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
