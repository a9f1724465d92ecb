/*
 * Defines a Binder IPC contract of nine calls: low-power scan start and stop, starting, updating,
 * answering and stopping a wakeup coordination, device information, and callback registration.
 * Stub.asInterface gives callers either the local object, when the service runs in the same
 * process, or a Proxy. The Proxy writes an interface token and the arguments into a Parcel, sends
 * them with a numeric code through transact, and reads the reply. On the service side,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the abstract
 * method and writes the results back. Proxy.sDefaultImpl is a process-wide fallback that proxies
 * use when transact returns false.
 */
package com.huawei.airlink.wakeupcoordinate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWakeupCoordinateAidlInterface extends IInterface {

    void startLowPowerScan() throws RemoteException;

    void stopLowPowerScan() throws RemoteException;

    /**
     * The boolean result crosses the process boundary as an int, 1 or 0.
     */
    boolean updateWakeupCoordinate(Bundle bundle) throws RemoteException;

    void startWakeupCoordinate(Bundle bundle) throws RemoteException;

    void stopWakeupCoordinate(boolean forceStop) throws RemoteException;

    void responseWakeupCoordinate(Bundle bundle, int response, int operation) throws RemoteException;

    void deviceInformation(int powerStatus, int deviceCnt, int deviceChangeList) throws RemoteException;

    boolean registerWakeupCoordinateCallback(IWakeupCoordinateAidlCallback callback) throws RemoteException;

    boolean unregisterWakeupCoordinateCallback(IWakeupCoordinateAidlCallback callback) throws RemoteException;

    /**
     * Service-side base class: a concrete service extends it, implements the nine methods, and
     * gets incoming calls through onTransact.
     */
    abstract class Stub extends Binder implements IWakeupCoordinateAidlInterface {

        /**
         * Proxy and onTransact both use these codes, so a client and a service only agree when
         * both are built with the same numbering; renumbering one side sends calls to the wrong
         * method.
         */
        static final int TRANSACTION_updateWakeupCoordinate = 3;
        static final int TRANSACTION_startWakeupCoordinate = 4;
        static final int TRANSACTION_stopWakeupCoordinate = 5;
        static final int TRANSACTION_responseWakeupCoordinate = 6;
        static final int TRANSACTION_deviceInformation = 7;

        static final int TRANSACTION_registerWakeupCoordinateCallback = 1;
        static final int TRANSACTION_unregisterWakeupCoordinateCallback = 2;

        static final int TRANSACTION_startLowPowerScan = 8;
        static final int TRANSACTION_stopLowPowerScan = 9;

        /**
         * Written by every Proxy call as the interface token and checked by enforceInterface; it
         * is also the key that attachInterface and queryLocalInterface use.
         */
        private static final String DESCRIPTOR = "com.huawei.airlink.wakeupcoordinate.IWakeupCoordinateAidlInterface";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly instead of going through a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is this type is returned as is,
         * so calls are plain method calls. Any other binder, such as one from another process, is
         * wrapped in a new Proxy on every call.
         */
        public static IWakeupCoordinateAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface instanceof IWakeupCoordinateAidlInterface)) {
                return (IWakeupCoordinateAidlInterface) iInterface;
            }
            return new Proxy(binder);
        }

        public static IWakeupCoordinateAidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * One-shot setter: once a default is stored, any further call throws
         * IllegalStateException. Passing null returns false and leaves the slot empty, so a later
         * call can still set it.
         */
        public static boolean setDefaultImpl(IWakeupCoordinateAidlInterface impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // Descriptor queries are answered before the switch and without enforceInterface,
            // because they carry no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_startLowPowerScan:
                    parcel.enforceInterface(DESCRIPTOR);
                    startLowPowerScan();
                    reply.writeNoException();
                    break;
                case TRANSACTION_stopLowPowerScan:
                    parcel.enforceInterface(DESCRIPTOR);
                    stopLowPowerScan();
                    reply.writeNoException();
                    break;
                case TRANSACTION_updateWakeupCoordinate:
                    parcel.enforceInterface(DESCRIPTOR);
                    // Nullable Bundle encoding: an int flag comes first, 0 meaning null and any
                    // other value meaning a Bundle follows. This mirrors the Proxy's writeInt(1)
                    // or writeInt(0) before writeToParcel.
                    Bundle parcelBundle =
                        (parcel.readInt() != 0) ? Bundle.CREATOR.createFromParcel(parcel) : null;
                    boolean updateBundleRst = updateWakeupCoordinate(parcelBundle);
                    reply.writeNoException();
                    // Written after writeNoException because the Proxy calls readException first
                    // and then readInt() != 0; for example, true is sent as 1 and read back as
                    // true.
                    reply.writeInt(updateBundleRst ? 1 : 0);
                    break;

                case TRANSACTION_startWakeupCoordinate:
                    parcel.enforceInterface(DESCRIPTOR);
                    Bundle startParameter =
                        (parcel.readInt() != 0) ? Bundle.CREATOR.createFromParcel(parcel) : null;
                    startWakeupCoordinate(startParameter);
                    reply.writeNoException();
                    break;

                case TRANSACTION_stopWakeupCoordinate:
                    parcel.enforceInterface(DESCRIPTOR);
                    // The flag arrives as an int from the Proxy's stopstatus ? 1 : 0, and any
                    // nonzero value counts as true.
                    boolean forceStop = (parcel.readInt() != 0);
                    stopWakeupCoordinate(forceStop);
                    reply.writeNoException();
                    break;

                case TRANSACTION_responseWakeupCoordinate:
                    parcel.enforceInterface(DESCRIPTOR);
                    Bundle responseBundle =
                        (parcel.readInt() != 0) ? Bundle.CREATOR.createFromParcel(parcel) : null;
                    // Java evaluates arguments left to right, so the first readInt fills the
                    // second parameter and the next fills the third. This matches the Proxy
                    // writing pid and then isIgnoreByRemoteStart.
                    responseWakeupCoordinate(responseBundle, parcel.readInt(), parcel.readInt());
                    reply.writeNoException();
                    break;

                case TRANSACTION_deviceInformation:
                    parcel.enforceInterface(DESCRIPTOR);
                    // The three ints are read in the order the Proxy wrote timeout, state and
                    // status, and they are passed in that order.
                    deviceInformation(parcel.readInt(), parcel.readInt(), parcel.readInt());
                    reply.writeNoException();
                    break;

                case TRANSACTION_registerWakeupCoordinateCallback:
                    parcel.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a strong binder and is turned back into the callback
                    // interface before registration; the result travels back as 1 or 0.
                    boolean resRegister = registerWakeupCoordinateCallback(
                        IWakeupCoordinateAidlCallback.Stub.asInterface(parcel.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(resRegister ? 1 : 0);
                    break;

                case TRANSACTION_unregisterWakeupCoordinateCallback:
                    parcel.enforceInterface(DESCRIPTOR);
                    boolean resUnregister = unregisterWakeupCoordinateCallback(
                        IWakeupCoordinateAidlCallback.Stub.asInterface(parcel.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(resUnregister ? 1 : 0);
                    break;

                default:
                    // Unknown codes go to Binder's own handling and its result is returned
                    // unchanged, while every handled case falls through to return true.
                    return super.onTransact(code, parcel, reply, flags);
            }
            return true;
        }

        public static class Proxy implements IWakeupCoordinateAidlInterface {
            /**
             * Static, so one fallback is shared by every Proxy in the process; it is assigned only
             * through Stub.setDefaultImpl.
             */
            public static IWakeupCoordinateAidlInterface sDefaultImpl;
            /**
             * The remote binder that every call goes through; asBinder returns it, so passing a
             * Proxy across processes hands over the underlying binder.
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

            @Override
            public void startLowPowerScan() throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel startLowPow = Parcel.obtain();
                Parcel startLowPowReply = Parcel.obtain();
                try {
                    startLowPow.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(Stub.TRANSACTION_startLowPowerScan, startLowPow,
                        startLowPowReply, 0);
                    // A false result from transact means the call went unhandled on the other
                    // side. If a default exists, the call runs on it and the reply is not read.
                    // Without a default, readException still runs on the reply.
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().startLowPowerScan();
                            return;
                        }
                    }
                    startLowPowReply.readException();
                } finally {
                    startLowPowReply.recycle();
                    startLowPow.recycle();
                }
            }

            @Override
            public void stopLowPowerScan() throws RemoteException {
                Parcel stopLowPow = Parcel.obtain();
                Parcel stopLowReply = Parcel.obtain();
                try {
                    stopLowPow.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(Stub.TRANSACTION_stopLowPowerScan, stopLowPow, stopLowReply, 0);
                    // Same fallback rule as startLowPowerScan, written as one condition: the reply
                    // is read only when no forwarding happens.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopLowPowerScan();
                    } else {
                        stopLowReply.readException();
                    }
                } finally {
                    stopLowReply.recycle();
                    stopLowPow.recycle();
                }
            }

            @Override
            public boolean updateWakeupCoordinate(Bundle bundle) throws RemoteException {
                Parcel updateParcel = Parcel.obtain();
                Parcel updateReply = Parcel.obtain();
                try {
                    updateParcel.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag that onTransact reads before deciding whether to
                    // unmarshal a Bundle.
                    if (bundle != null) {
                        updateParcel.writeInt(1);
                        bundle.writeToParcel(updateParcel, 0);
                    } else {
                        updateParcel.writeInt(0);
                    }
                    boolean updateStatus = mRemote.transact(TRANSACTION_updateWakeupCoordinate, updateParcel, updateReply, 0);
                    if (!updateStatus && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().updateWakeupCoordinate(bundle);
                    } else {
                        updateReply.readException();
                        // The reply layout is an exception header followed by the result int, so
                        // the read order must stay readException and then readInt.
                        return (updateReply.readInt() != 0);
                    }
                } finally {
                    updateReply.recycle();
                    updateParcel.recycle();
                }
            }

            @Override
            public void startWakeupCoordinate(Bundle bundle) throws RemoteException {
                Parcel startParcel = Parcel.obtain();
                Parcel startReply = Parcel.obtain();
                try {
                    startParcel.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        startParcel.writeInt(1);
                        bundle.writeToParcel(startParcel, 0);
                    } else {
                        startParcel.writeInt(0);
                    }
                    boolean startStatus = mRemote.transact(TRANSACTION_startWakeupCoordinate, startParcel, startReply, 0);
                    if (!startStatus && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startWakeupCoordinate(bundle);
                    } else {
                        startReply.readException();
                    }
                } finally {
                    startReply.recycle();
                    startParcel.recycle();
                }
            }

            @Override
            public void stopWakeupCoordinate(boolean stopstatus) throws RemoteException {
                Parcel stopParcel = Parcel.obtain();
                Parcel stopReply = Parcel.obtain();
                try {
                    stopParcel.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the boolean as 1 or 0; onTransact reads it back with readInt() != 0.
                    stopParcel.writeInt(stopstatus ? 1 : 0);
                    boolean stopStatus = mRemote.transact(TRANSACTION_stopWakeupCoordinate, stopParcel, stopReply, 0);
                    if (!stopStatus && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopWakeupCoordinate(stopstatus);
                    } else {
                        stopReply.readException();
                    }
                } finally {
                    stopReply.recycle();
                    stopParcel.recycle();
                }
            }

            @Override
            public void responseWakeupCoordinate(Bundle bundle, int pid, int isIgnoreByRemoteStart) throws RemoteException {
                Parcel responseParcel = Parcel.obtain();
                Parcel responseReply = Parcel.obtain();
                try {
                    responseParcel.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        responseParcel.writeInt(1);
                        bundle.writeToParcel(responseParcel, 0);
                    } else {
                        responseParcel.writeInt(0);
                    }
                    // The order of these two writes decides which int lands in which parameter on
                    // the service side, since onTransact reads them positionally.
                    responseParcel.writeInt(pid);
                    responseParcel.writeInt(isIgnoreByRemoteStart);
                    boolean responseStatus = mRemote.transact(TRANSACTION_responseWakeupCoordinate, responseParcel, responseReply, 0);
                    if (!responseStatus && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().responseWakeupCoordinate(bundle, pid, isIgnoreByRemoteStart);
                    } else {
                        responseReply.readException();
                    }
                } finally {
                    responseReply.recycle();
                    responseParcel.recycle();
                }
            }

            @Override
            public void deviceInformation(int timeout, int state, int status) throws RemoteException {
                Parcel infoParcel = Parcel.obtain();
                Parcel infoReply = Parcel.obtain();
                try {
                    infoParcel.writeInterfaceToken(DESCRIPTOR);
                    infoParcel.writeInt(timeout);
                    infoParcel.writeInt(state);
                    infoParcel.writeInt(status);
                    boolean infoStatus = mRemote.transact(TRANSACTION_deviceInformation, infoParcel, infoReply, 0);
                    if (!infoStatus && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().deviceInformation(timeout, state, status);
                    } else {
                        infoReply.readException();
                    }
                } finally {
                    infoReply.recycle();
                    infoParcel.recycle();
                }
            }

            @Override
            public boolean registerWakeupCoordinateCallback(IWakeupCoordinateAidlCallback callback) throws RemoteException {
                Parcel regParcel = Parcel.obtain();
                Parcel regReply = Parcel.obtain();
                try {
                    regParcel.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and otherwise as the callback's
                    // own binder, so the service can call back into this process.
                    regParcel.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean regStatus = mRemote.transact(TRANSACTION_registerWakeupCoordinateCallback, regParcel, regReply, 0);
                    if (!regStatus && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().registerWakeupCoordinateCallback(callback);
                    } else {
                        regReply.readException();
                        return (regReply.readInt() != 0);
                    }
                } finally {
                    regReply.recycle();
                    regParcel.recycle();
                }
            }

            @Override
            public boolean unregisterWakeupCoordinateCallback(IWakeupCoordinateAidlCallback callback) throws RemoteException {
                Parcel unRegParcel = Parcel.obtain();
                Parcel unRegReply = Parcel.obtain();
                try {
                    unRegParcel.writeInterfaceToken(DESCRIPTOR);
                    unRegParcel.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean unRegStatus = mRemote.transact(TRANSACTION_unregisterWakeupCoordinateCallback, unRegParcel, unRegReply, 0);
                    // When falling back, the original callback object goes to the default, not its
                    // binder.
                    if (!unRegStatus && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().unregisterWakeupCoordinateCallback(callback);
                    } else {
                        unRegReply.readException();
                        return (unRegReply.readInt() != 0);
                    }
                } finally {
                    unRegReply.recycle();
                    unRegParcel.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: void calls do nothing, boolean calls return false and asBinder returns
     * null. For example, installed with Stub.setDefaultImpl(new Default()), it makes a call that
     * transact reports as unhandled return false instead of reading the reply.
     */
    class Default implements IWakeupCoordinateAidlInterface {
        @Override
        public void startLowPowerScan() throws RemoteException {
        }

        @Override
        public void stopLowPowerScan() throws RemoteException {
        }

        @Override
        public boolean updateWakeupCoordinate(Bundle bundle) throws RemoteException {
            return false;
        }

        @Override
        public void startWakeupCoordinate(Bundle bundle) throws RemoteException {
        }

        @Override
        public void stopWakeupCoordinate(boolean stopcmd) throws RemoteException {
        }

        @Override
        public void responseWakeupCoordinate(Bundle bundle, int pid, int isIgnoreByRemoteStart) throws RemoteException {
        }

        @Override
        public void deviceInformation(int timeout, int state, int status) throws RemoteException {
        }

        @Override
        public boolean registerWakeupCoordinateCallback(IWakeupCoordinateAidlCallback callback) throws RemoteException {
            return false;
        }

        @Override
        public boolean unregisterWakeupCoordinateCallback(IWakeupCoordinateAidlCallback callback) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
