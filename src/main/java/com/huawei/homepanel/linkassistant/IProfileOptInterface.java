/*
 * Defines a Binder interface for reading a profile string by package name and for storing a value
 * under a key across processes. Stub receives incoming transactions, checks the interface token
 * and dispatches by code to the local implementation. Proxy packs each call into Parcels and sends
 * it through the remote binder. asInterface returns the local object when the binder lives in the
 * same process, and otherwise wraps it in a Proxy. When a transaction is not handled remotely,
 * Proxy falls back to a process-wide default implementation registered once through
 * setDefaultImpl.
 */
package com.huawei.homepanel.linkassistant;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProfileOptInterface extends IInterface {
    String getProfile(String packageName) throws RemoteException;

    /**
     * The value is passed before the key; Proxy writes them in this order and onTransact reads
     * them back in the same order, so both sides must change together.
     */
    void putProfile(String value, String key) throws RemoteException;

    /**
     * No-op implementation: getProfile and asBinder return null and putProfile does nothing, which
     * makes it usable as a fallback for setDefaultImpl.
     */
    public static class Default implements IProfileOptInterface {
        @Override // com.huawei.homepanel.linkassistant.IProfileOptInterface
        public String getProfile(String packageName) throws RemoteException {
            return null;
        }

        @Override // com.huawei.homepanel.linkassistant.IProfileOptInterface
        public void putProfile(String value, String key) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IProfileOptInterface {
        private static final String DESCRIPTOR = "com.huawei.homepanel.linkassistant.IProfileOptInterface";
        /**
         * These codes match the literal 1 and 2 used in Proxy.transact and onTransact, so
         * renumbering one side alone breaks dispatch.
         */
        static final int TRANSACTION_getProfile = 1;
        static final int TRANSACTION_putProfile = 2;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IProfileOptInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A null or foreign local interface means the binder belongs to another process, so
            // calls must be marshalled through a Proxy.
            if (iin == null || !(iin instanceof IProfileOptInterface)) {
                return new Proxy(obj);
            }
            return (IProfileOptInterface) iin;
        }

        @Override // android.os.IInterface, android.os.Binder
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IProfileOptInterface {
            /**
             * Shared by every Proxy instance; it is written only by setDefaultImpl and read
             * through Stub.getDefaultImpl.
             */
            public static IProfileOptInterface sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.homepanel.linkassistant.IProfileOptInterface";
            }

            @Override // com.huawei.homepanel.linkassistant.IProfileOptInterface
            public String getProfile(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must equal DESCRIPTOR, because the receiving onTransact calls
                    // enforceInterface before reading the arguments.
                    _data.writeInterfaceToken("com.huawei.homepanel.linkassistant.IProfileOptInterface");
                    _data.writeString(packageName);
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default exists, the call goes to the default
                    // implementation. Otherwise readException rethrows any exception the remote
                    // wrote before the string result is read.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().getProfile(packageName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.huawei.homepanel.linkassistant.IProfileOptInterface
            public void putProfile(String value, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.homepanel.linkassistant.IProfileOptInterface");
                    _data.writeString(value);
                    _data.writeString(key);
                    // Same fallback rule as getProfile, but there is no result to read after
                    // readException.
                    if (this.mRemote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().putProfile(value, key);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(IProfileOptInterface impl) {
            // A second registration throws IllegalStateException; a null argument returns false
            // and leaves the default unset.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IProfileOptInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 reads one string argument and replies with the no-exception marker followed
            // by the result string, matching the read order in Proxy.getProfile.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                String _result = getProfile(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                putProfile(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }
}
