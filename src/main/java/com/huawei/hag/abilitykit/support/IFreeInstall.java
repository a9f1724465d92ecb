/*
 * Defines a binder interface with three calls: start an install for a package and ability, run a
 * silent install for a bundle, and ask whether a bundle's module is installed. Stub.asInterface
 * gives callers either a local implementation or a Proxy, which writes the interface token and
 * arguments into a Parcel and sends them under a fixed transaction code. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * subclass implementation. The two install calls carry an IFreeInstallCallback binder for replies,
 * and Default is a no-op implementation.
 */
package com.huawei.hag.abilitykit.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFreeInstall extends IInterface {
    /**
     * Proxy writes this string as the interface token and Stub.onTransact checks it, so it must be
     * identical on both sides of the connection.
     */
    String DESCRIPTOR = "com.huawei.hag.abilitykit.support.IFreeInstall";

    void freeInstall(int requestCode, String packageName, String abilityName, String bundleName,
                     IFreeInstallCallback callback) throws RemoteException;

    boolean isHapInstalled(String bundleName, String moduleName) throws RemoteException;

    void silentInstallSafely(int requestCode, String bundleName, IFreeInstallCallback callback)
            throws RemoteException;

    /**
     * Default implementation for IFreeInstall.
     */
    class Default implements IFreeInstall {
        @Override
        public void freeInstall(final int requestCode, final String packageName, final String abilityName,
                                final String bundleName,
                                final IFreeInstallCallback callback) throws RemoteException {
            // do nothing
        }

        @Override
        public void silentInstallSafely(final int requestCode, final String moduleName,
                                        final IFreeInstallCallback callback) throws RemoteException {
            // do nothing
        }

        @Override
        public boolean isHapInstalled(final String bundleName, final String name) throws RemoteException {
            // Default reports every module as not installed; its install calls do nothing and
            // never invoke the callback.
            return false;
        }

        @Override
        public IBinder asBinder() {
            // Returning null means a Default instance has no binder to pass across processes.
            return null;
        }
    }

    abstract class Stub extends Binder implements IFreeInstall {
        /**
         * The three codes start at FIRST_CALL_TRANSACTION and rise by one; Proxy and onTransact
         * both depend on them, so they must match in every process using this interface.
         */
        public static final int TRANSACTION_freeInstall = IBinder.FIRST_CALL_TRANSACTION;

        public static final int TRANSACTION_silentInstallSafely = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static final int TRANSACTION_isHapInstalled = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering under the descriptor lets asInterface on this same Binder return the
            // object directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IFreeInstall interface, generating
         * a proxy if needed.
         */
        public static IFreeInstall asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local implementation is returned as-is, so in-process calls skip marshalling;
            // otherwise the binder is wrapped in a Proxy.
            if ((iin != null) && (iin instanceof IFreeInstall)) {
                return ((IFreeInstall) iin);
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
            // Only user call codes carry a token, so system codes such as INTERFACE_TRANSACTION
            // skip the check; a mismatched token makes enforceInterface throw a SecurityException.
            if (((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION))) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_freeInstall: {
                    // Arguments are read in exactly the order Proxy.freeInstall writes them: an
                    // int, three strings, then the callback binder. Reordering either side shifts
                    // every later field.
                    int requestCode = data.readInt();
                    String packageName = data.readString();
                    String abilityName = data.readString();
                    String bundleName = data.readString();
                    // A null binder produces a null callback here, so implementations must handle
                    // callback == null.
                    IFreeInstallCallback callback = IFreeInstallCallback.Stub.asInterface(data.readStrongBinder());
                    this.freeInstall(requestCode, packageName, abilityName, bundleName, callback);
                    // Writing the no-exception header is what lets Proxy's readException return
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_silentInstallSafely: {
                    int requestCode = data.readInt();
                    String bundleName = data.readString();
                    IFreeInstallCallback callback = IFreeInstallCallback.Stub.asInterface(data.readStrongBinder());
                    this.silentInstallSafely(requestCode, bundleName, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isHapInstalled: {
                    String bundleName = data.readString();
                    String moduleName = data.readString();
                    boolean result = this.isHapInstalled(bundleName, moduleName);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, which Proxy turns
                    // back with 0 != readInt().
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
                default: {
                    // Codes not listed here fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy of IFreeInstall.
         */
        public static class Proxy implements IFreeInstall {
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
            public void freeInstall(final int requestCode, final String packageName, final String abilityName,
                                    final String bundleName,
                                    final IFreeInstallCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestCode);
                    data.writeString(packageName);
                    data.writeString(abilityName);
                    data.writeString(bundleName);
                    data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_freeInstall, data, reply, 0);
                    // readException rethrows, on this side, any exception the implementation wrote
                    // into the reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they are released even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void silentInstallSafely(final int requestCode, final String bundleName,
                                            final IFreeInstallCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestCode);
                    data.writeString(bundleName);
                    data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_silentInstallSafely, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isHapInstalled(final String bundleName, final String moduleName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(bundleName);
                    data.writeString(moduleName);
                    mRemote.transact(Stub.TRANSACTION_isHapInstalled, data, reply, 0);
                    reply.readException();
                    // The value is read after readException, because onTransact writes the
                    // no-exception header before the int.
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
