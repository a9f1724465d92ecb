/*
 * Binder interface for a one-way result callback carrying a request id, an error code, a module
 * key and a data string. Stub is the receiving side: it registers itself under DESCRIPTOR and
 * unpacks incoming transactions into onResult. asInterface returns the local object when caller
 * and Stub share a process, and otherwise wraps the binder in Proxy. Proxy marshals the four
 * arguments in the order onTransact reads them. A static default implementation can be installed
 * once, and Proxy uses it when transact returns false.
 */
package com.huawei.hilink.framework.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通用回调接口
 */
public interface ICommCallback extends IInterface {
    /**
     * Proxy writes this as the interface token and onTransact checks it with enforceInterface, so
     * both sides must use the same string.
     */
    String DESCRIPTOR = "com.huawei.hilink.framework.aidl.ICommCallback";

    /*
     * OnResult
     *
     * @param requestID requestID
     * @param errCode   errCode
     * @param moduleKey moduleKey
     * @param dataValue dataValue
     * @throws RemoteException RemoteException
     */
    void onResult(String requestID, int errCode, String moduleKey, String dataValue) throws RemoteException;

    abstract class Stub extends Binder implements ICommCallback {
        public static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /*
         * asInterface
         *
         * @param obj obj
         * @return ICommCallback
         */
        public static ICommCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the Stub lives in this process, so calls skip
            // marshalling; a remote binder gets a Proxy instead.
            IInterface xin = obj.queryLocalInterface(DESCRIPTOR);
            if (((xin != null)) && (xin instanceof ICommCallback)) {
                return (ICommCallback) xin;
            }
            return new ICommCallback.Stub.Proxy(obj);
        }

        /*
         * asBinder
         *
         * @return IBinder
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /*
         * onTransact
         *
         * @param code    code
         * @param data    data
         * @param reply   reply
         * @param flags   flags
         * @return boolean
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            String descriptor = DESCRIPTOR;
            if ((code == TRANSACTION_onResult)) {
                // enforceInterface throws SecurityException when the token at the head of the
                // parcel does not match DESCRIPTOR.
                data.enforceInterface(descriptor);
                // Reads must follow Proxy.onResult's write order: string, int, string, string.
                final String methodRet = data.readString();
                final int errCode = data.readInt();
                final String moduleKey = data.readString();
                final String dataValue = data.readString();
                // No reply is written, matching the one-way call that passes a null reply parcel.
                onResult(methodRet, errCode, moduleKey, dataValue);
                return true;
            } else if ((code == INTERFACE_TRANSACTION)) {
                // Answers the standard descriptor query with DESCRIPTOR; any other unknown code
                // falls through to Binder's default handling.
                reply.writeString(descriptor);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ICommCallback {
            public static ICommCallback sDefaultImpl;
            private IBinder mRemote;


            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            /*
             * asBinder
             *
             * @return IBinder
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /*
             * onResult
             *
             * @param requestID requestID
             * @param errCode   errCode
             * @param moduleKey moduleKey
             * @param dataValue dataValue
             * @throws RemoteException RemoteException
             */
            public void onResult(String requestID, int errCode, String moduleKey, String dataValue)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestID);
                    data.writeInt(errCode);
                    data.writeString(moduleKey);
                    data.writeString(dataValue);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, which is
                    // why no reply parcel is passed.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onResult, data, null,
                        IBinder.FLAG_ONEWAY);
                    // A false return with an installed default implementation sends the call to
                    // that local object instead.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(requestID, errCode, moduleKey, dataValue);
                        return;
                    }
                } finally {
                    // Recycled in finally so the pooled parcel is returned on every path,
                    // including exceptions.
                    data.recycle();
                }
            }
        }

        /*
         * getDefaultImpl
         *
         * @return ICommCallback
         */
        public static ICommCallback getDefaultImpl() {
            return ICommCallback.Stub.Proxy.sDefaultImpl;
        }

        /*
         * setDefaultImpl
         *
         * @param impl impl
         * @return boolean
         */
        public static boolean setDefaultImpl(ICommCallback impl) {
            // Throws if a default is already installed; a null argument leaves it unset and
            // returns false.
            if ((ICommCallback.Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if ((impl != null)) {
                ICommCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * No-op implementation whose asBinder returns null, so it has no binder to pass across
     * processes.
     */
    class Default implements ICommCallback {

        @Override
        public void onResult(String requestID, int errCode, String moduleKey, String dataValue)
            throws RemoteException {
            // do nothing
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
