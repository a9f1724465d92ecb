/*
 * Defines a cross-process Binder contract for card subscription, card queries and supplier
 * notification, made of an abstract server-side Stub and a client-side Proxy. A caller gets an
 * IHolderConnection from Stub.asInterface. Each Proxy call writes its arguments into a Parcel,
 * sends it under a transaction code and reads the result back. On the receiving side,
 * Stub.onTransact matches the code, reads the arguments in the same order and calls the method
 * that a concrete subclass implements. Several calls also carry an IHolderConnectionCallback
 * binder, which the receiving side turns back into a callable object so it can report results
 * later.
 */
package com.huawei.hicard;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hicard.holder.Condition;

import java.util.List;

/**
 * HiCard IHolderConnection
 */
public interface IHolderConnection extends IInterface {

    /**
     * unsubscribe card by Uid
     * @param allCards
     * @param paramsList
     * @param uid
     * @return result
     * @throws RemoteException
     */
    boolean unsubscribeByUid(List<String> allCards, Bundle paramsList, List<String> uid) throws RemoteException;

    /**
     * unsubscribe card
     * @param paramsList
     * @param allSubCards
     * @return result
     * @throws RemoteException
     */
    boolean unsubscribeByType(List<String> paramsList, Bundle allSubCards) throws RemoteException;

    /**
     * query card
     * @param pkgName
     * @param cardTypes
     * @param orderInfos
     * @param targetInfo
     * @param data
     * @param cb
     * @return result
     * @throws RemoteException
     */
    int query(String pkgName, String cardTypes, List<String> orderInfos, List<Bundle> targetInfo, Bundle data,
            IHolderConnectionCallback cb) throws RemoteException;

    /**
     * get hi cards
     * @param access
     * @param condition
     * @param pkgName
     * @param uid
     * @return result
     * @throws RemoteException
     */
    String getHiCards(int access, Condition condition, String pkgName, int uid) throws RemoteException;

    /**
     * add subscribe card and parameters
     * @param allCards
     * @param targetInfo
     * @param data
     * @return result
     * @throws RemoteException
     */
    boolean subscribe(List<String> allCards, List<Bundle> targetInfo, Bundle data) throws RemoteException;

    /**
     * notify supplier
     * @param packageName
     * @param packageAba
     * @param extraData
     * @param callback
     * @return result
     * @throws RemoteException
     */
    int notifySupplier(String packageName, String packageAba, Bundle extraData,
            IHolderConnectionCallback callback) throws RemoteException;

    /**
     * get All card type
     * @param packageName
     * @return result
     * @throws RemoteException
     */
    List<String> getAllCardType(String packageName) throws RemoteException;

    /**
     * get hi cards asynchronously
     * @param packageName
     * @param userId
     * @param condition
     * @param cards
     * @param requestCode
     * @param callback
     * @throws RemoteException
     */
    void getHiCardsAsync(String packageName, int userId, Condition condition, String cards, int requestCode,
            IHolderConnectionCallback callback) throws RemoteException;

    /**
     * register Query HiCards
     * @param packageName
     * @param actionType
     * @param condition
     * @param messageTag
     * @param callback
     * @throws RemoteException
     */
    void registerQueryHiCardsCallback(String packageName, int actionType, Condition condition, int messageTag,
            IHolderConnectionCallback callback) throws RemoteException;

    /**
     * unregister Query HiCards
     * @param packageName
     * @throws RemoteException
     */
    void unregisterQueryHiCardsCallback(String packageName) throws RemoteException;

    /**
     * Stub class
     */
    abstract class Stub extends Binder implements IHolderConnection {
        /**
         * The interface token. Each Proxy call writes it first and each onTransact branch checks
         * it with enforceInterface, so a Parcel meant for another interface is rejected instead of
         * being misread. It is also the key that attachInterface and queryLocalInterface use to
         * find a local object.
         */
        private static final String DESCRIPTOR = "com.huawei.hicard.IHolderConnection";

        /**
         * Transaction codes start at IBinder.FIRST_CALL_TRANSACTION and go up by one, in an order
         * unrelated to the order of the interface methods. Both sides must agree on every value,
         * so renumbering one breaks any peer built with the old numbering.
         */
        static final int TRANSACTION_registerQueryHiCardsCallback = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_unregisterQueryHiCardsCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_getHiCards = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_getHiCardsAsync = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_subscribe = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_unsubscribeByUid = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_unsubscribeByType = IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_getAllCardType = IBinder.FIRST_CALL_TRANSACTION + 8;

        static final int TRANSACTION_notifySupplier = IBinder.FIRST_CALL_TRANSACTION + 9;

        /**
         * Registering this object under DESCRIPTOR lets asInterface in the same process find it
         * through queryLocalInterface and call it directly, without parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * get the HolderConnection's interface
         * @param binder
         * @return the interface
         */
        public static IHolderConnection asInterface(IBinder binder) {
            // A null binder gives a null interface, so a caller holding an absent service sees
            // null rather than an exception.
            if (binder == null) {
                return null;
            }
            // If the binder is a Stub living in this process, its own object is returned and calls
            // stay plain Java method calls.
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IHolderConnection) {
                return (IHolderConnection) queryLocalInterface;
            }
            // Otherwise the binder belongs to another process, and every call goes through a Proxy
            // that marshals it.
            return new Proxy(binder);
        }

        /**
         * return the binder
         * @return binder
         */
        @Override
        public IBinder asBinder() {
            // A Stub is its own binder, so passing it to another process hands over this object.
            return this;
        }

        /**
         * Dispatches an incoming call. It returns true once a known code has been handled, and
         * each branch writes writeNoException before any result so that Proxy.readException finds
         * a clean status first.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the system's descriptor query; it skips the switch and is
            // answered with DESCRIPTOR below.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_unsubscribeByUid:
                        data.enforceInterface(DESCRIPTOR);
                        // The reads must follow the Proxy's write order exactly. For
                        // unsubscribeByUid that is a string list, then an int flag followed by the
                        // Bundle only when the flag is non-zero, then a second string list.
                        // Reading the flag as 0 yields a null Bundle and nothing more is consumed
                        // for it.
                        boolean konUidUnsubResult = this.unsubscribeByUid(data.createStringArrayList(),
                                data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                                data.createStringArrayList());
                        reply.writeNoException();
                        // A boolean result travels as an int, 1 for true and 0 for false, and the
                        // Proxy turns any non-zero value back into true.
                        reply.writeInt(konUidUnsubResult ? 1 : 0);
                        return true;
                    case TRANSACTION_unsubscribeByType:
                        data.enforceInterface(DESCRIPTOR);
                        boolean subResult = this.unsubscribeByType(data.createStringArrayList(),
                                data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeInt(subResult ? 1 : 0);
                        return true;
                    case TRANSACTION_subscribe:
                        data.enforceInterface(DESCRIPTOR);
                        // The second argument was written with writeTypedList, so it must be read
                        // with createTypedArrayList(Bundle.CREATOR); the trailing single Bundle
                        // uses the presence flag instead.
                        boolean isSubscribe = this.subscribe(data.createStringArrayList(),
                                data.createTypedArrayList(Bundle.CREATOR),
                                data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeInt(isSubscribe ? 1 : 0);
                        return true;
                    case TRANSACTION_query:
                        data.enforceInterface(DESCRIPTOR);
                        // Arguments are read left to right as the call evaluates them, in this
                        // order: two strings, a string list, a typed Bundle list, a flagged Bundle
                        // and finally a strong binder. A null binder written by the Proxy makes
                        // asInterface return null, so the implementation receives a null callback.
                        int queryResult = this.query(data.readString(), data.readString(),
                                data.createStringArrayList(), data.createTypedArrayList(Bundle.CREATOR),
                                data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                                IHolderConnectionCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(queryResult);
                        return true;
                    case TRANSACTION_getHiCards:
                        data.enforceInterface(DESCRIPTOR);
                        // Worked example: for getHiCards(5, null, "pkg", 7) the Parcel holds the
                        // token, 5, 0, "pkg", 7. This reads 5 as the first int, sees flag 0 and
                        // passes a null Condition, then reads "pkg" and 7.
                        String isSubResult = this.getHiCards(data.readInt(),
                                data.readInt() != 0 ? Condition.CREATOR.createFromParcel(data) : null,
                                data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeString(isSubResult);
                        return true;
                    case TRANSACTION_getAllCardType:
                        data.enforceInterface(DESCRIPTOR);
                        List<String> typeResult = this.getAllCardType(data.readString());
                        reply.writeNoException();
                        // A null list from the implementation is written as a null marker, and the
                        // Proxy's createStringArrayList turns it back into null.
                        reply.writeStringList(typeResult);
                        return true;
                    case TRANSACTION_notifySupplier:
                        data.enforceInterface(DESCRIPTOR);
                        int result = this.notifySupplier(data.readString(), data.readString(),
                                data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                                IHolderConnectionCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_getHiCardsAsync:
                        data.enforceInterface(DESCRIPTOR);
                        // Only the exception status is written back for this call. Any card data
                        // must reach the caller through the callback read from the Parcel's last
                        // slot.
                        this.getHiCardsAsync(data.readString(), data.readInt(),
                                data.readInt() != 0 ? Condition.CREATOR.createFromParcel(data) : null,
                                data.readString(), data.readInt(),
                                IHolderConnectionCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_registerQueryHiCardsCallback:
                        data.enforceInterface(DESCRIPTOR);
                        // The two ints around the flagged Condition are read positionally: the
                        // first sits right after the package name, and the second comes after the
                        // Condition, before the callback binder.
                        registerQueryHiCardsCallback(data.readString(), data.readInt(),
                                data.readInt() != 0 ? Condition.CREATOR.createFromParcel(data) : null,
                                data.readInt(),
                                IHolderConnectionCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unregisterQueryHiCardsCallback:
                        data.enforceInterface(DESCRIPTOR);
                        unregisterQueryHiCardsCallback(data.readString());
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder.onTransact, which handles the system's own
                        // transactions and otherwise reports the code as not handled.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Replies to INTERFACE_TRANSACTION with the descriptor so the peer can check which
            // interface this binder serves.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * The client side: it implements every interface method by writing arguments into a Parcel
         * and sending it to the remote binder.
         */
        public static class Proxy implements IHolderConnection {
            /**
             * The remote binder that all calls go through; asBinder also returns it, so re-passing
             * a Proxy passes the original remote object.
             */
            private IBinder mRemote;

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Every Proxy method follows the same sequence: obtain two pooled Parcels, write the
             * token and the arguments, call transact with flags 0, rethrow any remote exception
             * and read the result, then recycle both Parcels in finally. Flags 0 means the call
             * blocks until the remote onTransact has finished.
             */
            @Override
            public boolean unsubscribeByUid(List<String> allCards, Bundle paramsList, List<String> uidList)
                    throws RemoteException {
                boolean konUidUnsubResult = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Must come first so that enforceInterface on the remote side accepts the
                    // Parcel.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(allCards);
                    // A nullable Parcelable is sent as an int flag, 1 followed by its contents or
                    // 0 alone; onTransact relies on this flag to decide whether to rebuild it.
                    if (paramsList != null) {
                        data.writeInt(1);
                        paramsList.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStringList(uidList);
                    // The boolean returned by transact is not checked. A failed transport surfaces
                    // as a RemoteException instead.
                    this.mRemote.transact(Stub.TRANSACTION_unsubscribeByUid, data, reply, 0);
                    // Rethrows an exception that the remote implementation reported. If that
                    // happens the method exits before reading a result, so the initial false is
                    // never returned in that case.
                    reply.readException();
                    konUidUnsubResult = reply.readInt() != 0;
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return konUidUnsubResult;
            }

            @Override
            public boolean unsubscribeByType(List<String> paramsList, Bundle allSubCards) throws RemoteException {
                boolean unsubscribeResult = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStringList(paramsList);
                    if (allSubCards != null) {
                        data.writeInt(1);
                        allSubCards.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_unsubscribeByType, data, reply, 0);
                    reply.readException();
                    unsubscribeResult = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return unsubscribeResult;
            }

            /**
             * The local Bundle argument is named data, so the outgoing Parcel is named parcel
             * here. The argument order must match the read order in the TRANSACTION_query branch.
             */
            @Override
            public int query(String pkgName, String cardTypes, List<String> orderInfos, List<Bundle> targetInfo,
                    Bundle data, IHolderConnectionCallback cb) throws RemoteException {
                int queryResult = 0;
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(pkgName);
                    parcel.writeString(cardTypes);
                    parcel.writeStringList(orderInfos);
                    // Pairs with createTypedArrayList(Bundle.CREATOR) on the receiving side.
                    parcel.writeTypedList(targetInfo);
                    if (data != null) {
                        parcel.writeInt(1);
                        data.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // A null callback is written as a null binder, so the remote side receives
                    // null rather than a failure.
                    parcel.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_query, parcel, reply, 0);
                    reply.readException();
                    queryResult = reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
                return queryResult;
            }

            /**
             * The result is returned from inside try, and finally still recycles both Parcels
             * after the string has been read.
             */
            @Override
            public String getHiCards(int access, Condition condition, String pkgName, int reqCode)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeInt(access);
                    if (condition != null) {
                        parcel.writeInt(1);
                        condition.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeString(pkgName);
                    parcel.writeInt(reqCode);
                    this.mRemote.transact(Stub.TRANSACTION_getHiCards, parcel, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Writes a string list, then a typed Bundle list, then the flagged Bundle, matching
             * the reads in the TRANSACTION_subscribe branch.
             */
            @Override
            public boolean subscribe(List<String> allCards, List<Bundle> paramsList, Bundle allSubCards)
                    throws RemoteException {
                boolean subscribeResult = false;
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeStringList(allCards);
                    parcel.writeTypedList(paramsList);
                    if (allSubCards != null) {
                        parcel.writeInt(1);
                        allSubCards.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_subscribe, parcel, reply, 0);
                    reply.readException();
                    subscribeResult = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
                return subscribeResult;
            }

            /**
             * Returns nothing. Even so, flags 0 makes it wait for the remote side's reply, and
             * readException still surfaces remote failures; data comes back only through cb.
             */
            @Override
            public void getHiCardsAsync(String packageName, int uid, Condition message, String cardType,
                    int reqCode, IHolderConnectionCallback cb) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    parcel.writeInt(uid);
                    if (message != null) {
                        parcel.writeInt(1);
                        message.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeString(cardType);
                    parcel.writeInt(reqCode);
                    parcel.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // The reply holds only the exception status.
                    this.mRemote.transact(Stub.TRANSACTION_getHiCardsAsync, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * The int written after the package name fills the second position, which onTransact
             * passes as the second argument of registerQueryHiCardsCallback.
             */
            @Override
            public void registerQueryHiCardsCallback(String packageName, int uid, Condition condition,
                    int reqCode, IHolderConnectionCallback cb) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    parcel.writeInt(uid);
                    if (condition != null) {
                        parcel.writeInt(1);
                        condition.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeInt(reqCode);
                    parcel.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_registerQueryHiCardsCallback, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Sends only the package name. The remote implementation decides which registration,
             * if any, that name removes.
             */
            @Override
            public void unregisterQueryHiCardsCallback(String packageName)throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    this.mRemote.transact(Stub.TRANSACTION_unregisterQueryHiCardsCallback, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * A null list in the reply comes back as null, so callers must handle it as well as an
             * empty list.
             */
            @Override
            public List<String> getAllCardType(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    this.mRemote.transact(Stub.TRANSACTION_getAllCardType, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes two strings, then the flagged extra Bundle and then the callback binder, in
             * the order the TRANSACTION_notifySupplier branch reads them; the int result comes
             * from the reply.
             */
            @Override
            public int notifySupplier(String packageName, String aba, Bundle extraData, IHolderConnectionCallback cb)
                    throws RemoteException {
                int result = 0;
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(packageName);
                    parcel.writeString(aba);
                    if (extraData != null) {
                        parcel.writeInt(1);
                        extraData.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_notifySupplier, parcel, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
                return result;
            }

            /**
             * Returns the wrapped remote binder, not this Proxy, so the object passed across
             * processes is the real service.
             */
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
