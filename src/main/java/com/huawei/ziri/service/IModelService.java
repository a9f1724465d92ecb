/*
 * Binder interface to a service that hands out a UI interface adapter and keeps callbacks
 * registered by clients. The serving side subclasses Stub, whose onTransact unpacks each incoming
 * Parcel by transaction code and calls the matching abstract method. On the client side, Proxy
 * writes the same descriptor token and codes and reads the reply. asInterface chooses between
 * them: a binder from the same process yields the local object, and any other binder is wrapped in
 * a Proxy. Both sides must agree on the codes and the descriptor, because enforceInterface rejects
 * a parcel whose token differs.
 */
package com.huawei.ziri.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IModelService extends IInterface {
    void addUIInterfaceAdapterCallback(IUIInterfaceAdapterCallback callback) throws RemoteException;

    IUIInterfaceAdapter getUIInterfaceAdapter() throws RemoteException;

    void removeUIInterfaceAdapterCallback(IUIInterfaceAdapterCallback callback) throws RemoteException;


    abstract class Stub extends Binder implements IModelService {

        /**
         * The token each Proxy call writes first and each onTransact branch checks with
         * enforceInterface.
         */
        private static final String DESCRIPTOR = "com.huawei.ziri.service.IModelService";
        /**
         * onTransact's case labels and Proxy's transact calls use these numbers as literals, so
         * changing a code means changing all three places.
         */
        static final int TRANSACTION_addUIInterfaceAdapterCallback = 2;
        static final int TRANSACTION_getUIInterfaceAdapter = 1;
        static final int TRANSACTION_removeUIInterfaceAdapterCallback = 3;


        public Stub() {
            // Registering this object lets queryLocalInterface return it to callers in the same
            // process, so their calls skip parceling.
            this.attachInterface(this, "com.huawei.ziri.service.IModelService");
        }

        public static IModelService asInterface(IBinder obj) {
            IModelService service;
            if (obj == null) {
                service = null;
            } else {
                IInterface localInterface;
                localInterface = obj.queryLocalInterface("com.huawei.ziri.service.IModelService");
                // A local match is used directly, so the methods run as plain Java calls on the
                // caller's thread.
                if (localInterface != null && localInterface instanceof IModelService) {
                    service = (IModelService) localInterface;
                } else {
                    service = new Proxy(obj);
                }
            }

            return service;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch (code) {
                case 1:
                    data.enforceInterface("com.huawei.ziri.service.IModelService");
                    IUIInterfaceAdapter adapter = this.getUIInterfaceAdapter();
                    reply.writeNoException();
                    IBinder binder;
                    // A null adapter is sent as a null binder, and the Proxy's asInterface then
                    // hands its caller null.
                    if (adapter != null) {
                        binder = adapter.asBinder();
                    } else {
                        binder = null;
                    }

                    reply.writeStrongBinder(binder);
                    break;
                case 2:
                    data.enforceInterface("com.huawei.ziri.service.IModelService");
                    // The callback arrives as a binder and is wrapped back into an
                    // IUIInterfaceAdapterCallback; a null binder gives null.
                    this.addUIInterfaceAdapterCallback(com.huawei.ziri.service.IUIInterfaceAdapterCallback.Stub.asInterface(data
                            .readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 3:
                    data.enforceInterface("com.huawei.ziri.service.IModelService");
                    this.removeUIInterfaceAdapterCallback(com.huawei.ziri.service.IUIInterfaceAdapterCallback.Stub.asInterface(data
                            .readStrongBinder()));
                    reply.writeNoException();
                    break;
                // This is IBinder.INTERFACE_TRANSACTION, which asks for the descriptor and is
                // answered without an interface check.
                case 1598968902:
                    reply.writeString("com.huawei.ziri.service.IModelService");
                    break;
                default:
                    // Any other code goes to Binder's own handling, whose return value tells the
                    // caller whether the code was handled.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
            }

            return handled;
        }

        private static class Proxy implements IModelService {
            /**
             * The remote service's binder; every call is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public void addUIInterfaceAdapterCallback(IUIInterfaceAdapterCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // A null callback is sent as a null binder rather than skipped, so the remote side
                // receives null.
                IBinder binder = null;

                try {
                    data.writeInterfaceToken("com.huawei.ziri.service.IModelService");
                    if (callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    // Flags of 0 make this a blocking two-way call, and readException then
                    // rethrows any exception the remote side wrote into the reply.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled whether the call succeeds or throws, so neither
                    // pooled Parcel is left unreturned.
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.ziri.service.IModelService";
            }

            public IUIInterfaceAdapter getUIInterfaceAdapter() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.ziri.service.IModelService");
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    // The binder is read before the finally block recycles the reply, since a
                    // recycled Parcel can no longer be read.
                    return com.huawei.ziri.service.IUIInterfaceAdapter.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void removeUIInterfaceAdapterCallback(IUIInterfaceAdapterCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder binder = null;

                try {
                    data.writeInterfaceToken("com.huawei.ziri.service.IModelService");
                    if (callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
