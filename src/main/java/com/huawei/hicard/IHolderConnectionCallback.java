/*
 * Defines the reverse channel of the card service: a Binder callback interface whose Stub a client
 * subclasses and passes as a binder to IHolderConnection calls. The side that receives it calls
 * asInterface to get a Proxy, then reports query results, update events, subscribe outcomes and
 * notify results through it. Each Proxy method writes its arguments after the interface token and
 * sends them under a fixed transaction code. The Stub's onTransact reads them back in the same
 * order and calls the subclass's method.
 */
package com.huawei.hicard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * HiCard IHolderConnectionCallback
 */
public interface IHolderConnectionCallback extends IInterface {

    /**
     * return query
     * @param pkgName
     * @param uid
     * @param data
     * @throws RemoteException
     */
    void returnQueryHiCards(String pkgName, int uid, String data) throws RemoteException;

    /**
     * hi cards updated
     * @param data
     * @throws RemoteException
     */
    void onHiCardsUpdated(String data) throws RemoteException;

    /**
     * hi cards type updated
     * @param data
     * @throws RemoteException
     */
    void onHiCardsTypeUpdated(String data) throws RemoteException;

    /**
     * unsubscribe card callback
     * @param data
     * @param success
     * @throws RemoteException
     */
    void onHiCardUnSubscribe(String data, boolean success) throws RemoteException;

    /**
     * subscribe card callback
     * @param data
     * @param success
     * @throws RemoteException
     */
    void onHiCardSubscribe(String data, boolean success) throws RemoteException;

    /**
     * query card callback
     * @param pkgName
     * @param cardType
     * @param cardInfos
     * @param requestCode
     * @throws RemoteException
     */
    void returnQuery(String pkgName, String cardType, List<String> cardInfos, int requestCode) throws RemoteException;

    /**
     * notify callback
     * @param pkgName
     * @param requestCode
     * @param result
     * @throws RemoteException
     */
    void returnNotify(String pkgName, int requestCode, int result) throws RemoteException;

    /**
     * Stub class
     */
    abstract class Stub extends Binder implements IHolderConnectionCallback {
        /**
         * Written first by every Proxy method and checked by enforceInterface in each branch. It
         * also lets asInterface find a Stub living in the same process.
         */
        private static final String DESCRIPTOR = "com.huawei.hicard.IHolderConnectionCallback";

        /**
         * Codes 0 to 6 above FIRST_CALL_TRANSACTION, one per callback method; both sides must use
         * identical values.
         */
        static final int TRANSACTION_returnQueryHiCards = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onHiCardsUpdated = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onHiCardsTypeUpdated = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_onHiCardUnSubscribe = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_onHiCardSubscribe = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_returnQuery = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_returnNotify = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * Registers this object under DESCRIPTOR so that a same-process asInterface returns it
         * directly.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * get the HolderConnectionCallback's interface
         *
         * @param binder
         * @return the interface
         */
        public static IHolderConnectionCallback asInterface(IBinder binder) {
            // A callback sent as a null binder comes back as null here, so implementations of
            // IHolderConnection receive a null callback rather than a Proxy.
            if (binder == null) {
                return null;
            }
            // When the callback object lives in the calling process, it is invoked directly
            // without parceling.
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IHolderConnectionCallback) {
                return (IHolderConnectionCallback) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        /**
         * A Stub is its own binder, which is what IHolderConnection.Proxy writes with
         * writeStrongBinder.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches incoming callbacks. Each branch checks the token, reads the arguments in
         * Proxy write order, calls the subclass method and writes an empty success status, since
         * every callback returns void.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_returnQueryHiCards:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads a string, an int, then a string. Swapping any two reads would
                        // shift every later value.
                        String pkgName = data.readString();
                        int uid = data.readInt();
                        String returnResult = data.readString();
                        returnQueryHiCards(pkgName, uid, returnResult);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onHiCardsUpdated:
                        data.enforceInterface(DESCRIPTOR);
                        onHiCardsUpdated(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onHiCardsTypeUpdated:
                        data.enforceInterface(DESCRIPTOR);
                        onHiCardsTypeUpdated(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onHiCardUnSubscribe:
                        data.enforceInterface(DESCRIPTOR);
                        // The success flag arrives as an int, and any non-zero value becomes true.
                        onHiCardUnSubscribe(data.readString(), data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onHiCardSubscribe:
                        data.enforceInterface(DESCRIPTOR);
                        onHiCardSubscribe(data.readString(), data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_returnQuery:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads the package name and card type strings, then the card list and
                        // lastly the request code. A list sent as null arrives as null.
                        returnQuery(data.readString(), data.readString(), data.createStringArrayList(),
                                data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_returnNotify:
                        data.enforceInterface(DESCRIPTOR);
                        returnNotify(data.readString(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes this switch does not know are handed to Binder.onTransact.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers the system's descriptor query with this interface's name.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client side of the callback, used by whoever received the callback binder to call back
         * into the process that owns it.
         */
        public static class Proxy implements IHolderConnectionCallback {
            private IBinder mRemote;

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            /**
             * Hands back the wrapped remote binder, so re-sending a Proxy sends the original
             * callback object.
             */
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Every callback Proxy method writes the token and its arguments, calls transact with
             * flags 0 and then readException. Flags 0 means the caller waits until the callback's
             * onTransact has returned, so a slow callback delays the side that reports it.
             */
            @Override
            public void returnQueryHiCards(String pkgName, int uid, String returnResult)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeInt(uid);
                    data.writeString(returnResult);
                    // The boolean result of transact is ignored; transport failures appear as
                    // RemoteException.
                    this.mRemote.transact(Stub.TRANSACTION_returnQueryHiCards, data, reply, 0);
                    // Rethrows an exception reported by the callback's implementation, even though
                    // the method returns no value.
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool whether or not the call threw.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onHiCardsUpdated(String data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(data);
                    this.mRemote.transact(Stub.TRANSACTION_onHiCardsUpdated, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onHiCardsTypeUpdated(String data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(data);
                    this.mRemote.transact(Stub.TRANSACTION_onHiCardsTypeUpdated, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * unsubscribe callback
             */
            @Override
            public void onHiCardUnSubscribe(String paramsList, boolean allSubCards) throws RemoteException {
                // The string is written first and then the boolean as an int, matching the branch
                // that reads data.readInt() != 0.
                Parcel parcel = Parcel.obtain();
                Parcel replay = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramsList);
                    parcel.writeInt(allSubCards ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_onHiCardUnSubscribe, parcel, replay, 0);
                    replay.readException();
                } finally {
                    replay.recycle();
                    parcel.recycle();
                }
            }

            /**
             * subscribe callback
             */
            @Override
            public void onHiCardSubscribe(String paramsList, boolean isSubscribe) throws RemoteException {
                // Same layout as the unsubscribe callback, a string followed by a 1 or 0 int, but
                // sent under TRANSACTION_onHiCardSubscribe, so only the code distinguishes the
                // two.
                Parcel parcel = Parcel.obtain();
                Parcel replay = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramsList);
                    parcel.writeInt(isSubscribe ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_onHiCardSubscribe, parcel, replay, 0);
                    replay.readException();
                } finally {
                    replay.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The argument order here is string, string, list, int, which must match the
             * TRANSACTION_returnQuery reads.
             */
            @Override
            public void returnQuery(String pkgName, String cardType, List<String> cardInfos, int requestCode)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(cardType);
                    // A null list is sent as a null marker and comes back as null through
                    // createStringArrayList.
                    data.writeStringList(cardInfos);
                    data.writeInt(requestCode);
                    this.mRemote.transact(Stub.TRANSACTION_returnQuery, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes one string followed by two ints. The receiver takes the first int as
             * requestCode and the second as result, so their order matters.
             */
            @Override
            public void returnNotify(String paramsList, int reqCode, int result) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel replay = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(paramsList);
                    parcel.writeInt(reqCode);
                    // The result value is passed through unchanged; this code gives it no meaning.
                    parcel.writeInt(result);
                    this.mRemote.transact(Stub.TRANSACTION_returnNotify, parcel, replay, 0);
                    replay.readException();
                } finally {
                    replay.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
