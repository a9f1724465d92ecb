/*
 * Binder contract for a service that hands out translation plugin interfaces by name and releases
 * them, in a first and a V2 form. A caller turns a service IBinder into this interface with
 * Stub.asInterfaceV2 and gets either the in-process implementation or a Proxy. The Proxy packs
 * each call into a Parcel and sends it with a transaction code from 1 to 6. Stub.onTransact
 * decodes the same codes, calls the abstract methods a subclass implements, and writes the reply.
 * Proxy and onTransact must agree, method by method, on the code, the argument order and the reply
 * layout.
 */
package com.huawei.hiai.translation2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface;
import com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginService;

public interface ITranslationPluginServiceV2 extends IInterface {

    /**
     * Server-side base class, routing incoming transactions to a subclass's methods; its
     * descriptor string is the name of the first service interface it extends.
     */
    public static abstract class Stub extends ITranslationPluginService.Stub implements ITranslationPluginServiceV2 {
        /**
         * Written as the header of every request and checked by enforceInterface on receipt, so a
         * request carrying another token fails before any argument is read.
         */
        public static final String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginService";
        /**
         * Proxy and onTransact use the literal values 1 to 6, so changing a code here also
         * requires changing both of those places.
         */
        public static final int TRANSACTION_GET_INTERFACE = 1;
        public static final int TRANSACTION_GET_INTERFACE_V2 = 4;
        public static final int TRANSACTION_RELEASE = 3;
        public static final int TRANSACTION_RELEASE_INTERFACE = 2;
        public static final int TRANSACTION_RELEASE_INTERFACE_V2 = 5;
        public static final int TRANSACTION_RELEASE_V2 = 6;

        /**
         * Client-side implementation: each method writes the descriptor and its arguments, blocks
         * in transact until the reply arrives, then rethrows any remote exception before reading a
         * result.
         */
        private static class Proxy implements ITranslationPluginServiceV2 {
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public ITranslationPluginInterface getInterface(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    this.mRemote.transact(1, data, reply, 0);
                    // Must run before the result is read: it consumes the header written by
                    // writeNoException and rethrows an exception the service reported.
                    reply.readException();
                    // A non-null binder is wrapped so that calls go through
                    // ITranslationPluginInterface.
                    return ITranslationPluginInterface.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact or
                    // readException throws.
                    data.recycle();
                    reply.recycle();
                }
            }

            public void releaseInterface(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            public IBinder getInterfaceV2(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    // Unlike getInterface, this returns the raw binder and leaves the choice of
                    // interface to the caller.
                    return reply.readStrongBinder();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            public void releaseInterfaceV2(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            public void releaseV2() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
        }

        /**
         * Registers this object under DESCRIPTOR, which lets asInterfaceV2 in the same process
         * return it directly instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object itself when it implements V2. Any
         * other binder gets a new Proxy, including a local object that implements only the first
         * interface, so its calls still pass through onTransact.
         */
        public static ITranslationPluginServiceV2 asInterfaceV2(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ITranslationPluginServiceV2)) {
                return new Proxy(iBinder);
            }
            return (ITranslationPluginServiceV2) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the descriptor, reads arguments in the order the Proxy wrote them,
         * calls the implementation, then writes the no-exception header before any result;
         * returning true marks the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    IInterface anInterface = getInterface(data.readString());
                    reply.writeNoException();
                    // A null result is sent as a null binder, which the Proxy reads back as null.
                    reply.writeStrongBinder(anInterface != null ? anInterface.asBinder() : null);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    releaseInterface(data.readString());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder interfaceV2 = getInterfaceV2(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(interfaceV2);
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    releaseInterfaceV2(data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    releaseV2();
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // interface descriptor query
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    ITranslationPluginInterface getInterface(String name) throws RemoteException;

    IBinder getInterfaceV2(String name) throws RemoteException;

    void release() throws RemoteException;

    void releaseInterface(String name) throws RemoteException;

    void releaseInterfaceV2(String name) throws RemoteException;

    void releaseV2() throws RemoteException;
}
