/*
 * Defines a Binder IPC contract of eight calls that take bundles, strings, ints and IObjectWrapper
 * binders. A caller gets an IUiEngineUtil from Stub.asInterface, which returns the local object
 * when the binder lives in the same process and otherwise wraps it in UiEngineUtilProxy. Each
 * proxy call writes the interface token and then its arguments in a fixed order, and sends a
 * numbered transaction. Stub.onTransact reads the arguments back in that same order and calls the
 * local implementation, so both sides must change together. A process-wide default, which can be
 * set only once, answers proxy calls whose transact returns false.
 */
package com.huawei.hms.ads.uiengine;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.ads.dynamic.IObjectWrapper;

import java.util.List;

/**
 * Methods declare RemoteException because a call through the proxy crosses a process boundary; the
 * Default class overrides them without it.
 */
public interface IUiEngineUtil extends IInterface {

    List<String> getBlackTptIdList(Bundle bundle) throws RemoteException;

    void downAd(String str, Bundle bundle) throws RemoteException;

    boolean isTemplateIdValid(String str, int i, Bundle bundle) throws RemoteException;

    IObjectWrapper getFeedBackView(IObjectWrapper iObjectWrapper) throws RemoteException;

    void pause(IObjectWrapper iObjectWrapper, Bundle bundle) throws RemoteException;

    void resume(IObjectWrapper iObjectWrapper, Bundle bundle) throws RemoteException;

    void onAdInit(int i, Bundle bundle) throws RemoteException;

    void onAdEnd(int i, Bundle bundle) throws RemoteException;

    /**
     * Server-side base class: a subclass supplies the eight methods, and onTransact decodes
     * incoming calls into them. The TRANSACTION_ codes number the methods 1 to 8, and the proxy
     * sends the same numbers as literals, so renumbering only one side would route calls to the
     * wrong method.
     */
    public static abstract class Stub extends Binder implements IUiEngineUtil {
        /**
         * Token that every proxy call writes first and that enforceInterface checks in onTransact;
         * the constructor also registers the Stub under it for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.ads.uiengine.IUiEngineUtil";
        static final int TRANSACTION_downAd = 2;
        static final int TRANSACTION_getBlackTptIdList = 1;
        static final int TRANSACTION_getFeedBackView = 4;
        static final int TRANSACTION_isTemplateIdValid = 3;
        static final int TRANSACTION_onAdEnd = 8;
        static final int TRANSACTION_onAdInit = 7;
        static final int TRANSACTION_pause = 5;
        static final int TRANSACTION_resume = 6;

        /**
         * Client side of a remote Stub: each method fills a request Parcel, calls transact with
         * flags 0 so it waits for the reply, and then decodes that reply.
         */
        public static class UiEngineUtilProxy implements IUiEngineUtil {
            /**
             * Static, so one fallback serves every proxy; it is read through Stub.getDefaultImpl
             * and written only by Stub.setDefaultImpl.
             */
            public static IUiEngineUtil defaultImpl;
            private IBinder binder;

            @Override
            public List<String> getBlackTptIdList(Bundle bundle) throws RemoteException {
                // Both parcels are recycled in the finally block, so they go back to the pool even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IUiEngineUtil");
                    // A 1 flag means a bundle follows and a 0 flag means null, so the Stub knows
                    // whether to call Bundle.CREATOR; case 1 of onTransact reads this flag before
                    // anything else.
                    if(null != bundle) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The reply is decoded when the remote side handled the call or when no
                    // default exists; only a false transact result with a default set passes the
                    // original arguments to the default instead.
                    if (this.binder.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // The Stub writes the exception status before the list, so readException
                        // has to run first and rethrows any error recorded on the remote side.
                        reply.readException();
                        return reply.createStringArrayList();
                    }
                    return Stub.getDefaultImpl().getBlackTptIdList(bundle);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void downAd(String str, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IUiEngineUtil");
                    // The layout is string, bundle flag, then bundle, which is the order case 2 of
                    // onTransact reads them.
                    data.writeString(str);
                    if(null != bundle) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The call returns nothing, so the reply carries only the exception status.
                    if (this.binder.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().downAd(str, bundle);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isTemplateIdValid(String str, int i, Bundle bundle) throws RemoteException {
                boolean valid = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IUiEngineUtil");
                    data.writeString(str);
                    data.writeInt(i);
                    if (null != bundle) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Transaction 3 carries the string, then the int, then the bundle flag and
                    // bundle, matching case 3 of onTransact.
                    if (this.binder.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The Stub sends the boolean as 1 or 0, and any nonzero int reads as true:
                        // a reply of 0 yields false, and 1 leaves valid as true.
                        if (reply.readInt() == 0) {
                            valid = false;
                        }
                        return valid;
                    }
                    return Stub.getDefaultImpl().isTemplateIdValid(str, i, bundle);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IObjectWrapper getFeedBackView(IObjectWrapper iObjectWrapper) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IUiEngineUtil");
                    // A null wrapper is sent as a null binder, and the Stub hands whatever arrives
                    // to IObjectWrapper.Stub.asInterface.
                    if (null != iObjectWrapper) {
                        iBinder = iObjectWrapper.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    if (this.binder.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The view comes back as a binder and is turned into an IObjectWrapper
                        // again on this side.
                        return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                    }
                    return Stub.getDefaultImpl().getFeedBackView(iObjectWrapper);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Keeps the remote binder for every later transact. asInterface builds a new proxy on
             * each call, so proxies are not shared between callers.
             */
            public UiEngineUtilProxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void pause(IObjectWrapper iObjectWrapper, Bundle bundle) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IUiEngineUtil");
                    if (null != iObjectWrapper) {
                        iBinder = iObjectWrapper.asBinder();
                    }
                    // The wrapper binder goes ahead of the bundle flag, which is the order case 5
                    // of onTransact reads them.
                    data.writeStrongBinder(iBinder);
                    if (null != bundle) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().pause(iObjectWrapper, bundle);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resume(IObjectWrapper iObjectWrapper, Bundle bundle) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IUiEngineUtil");
                    if (null != iObjectWrapper) {
                        iBinder = iObjectWrapper.asBinder();
                    }
                    // Same layout as pause, but sent as transaction 6.
                    data.writeStrongBinder(iBinder);
                    if(null != bundle) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().resume(iObjectWrapper, bundle);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAdInit(int i, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IUiEngineUtil");
                    // The int goes ahead of the bundle flag. onTransact decodes transaction 7
                    // outside its switch, in this same order.
                    data.writeInt(i);
                    if (null != bundle) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onAdInit(i, bundle);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAdEnd(int i, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IUiEngineUtil");
                    // Same layout as onAdInit, sent as transaction 8 and decoded by case 8 of
                    // onTransact.
                    data.writeInt(i);
                    if (null != bundle) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    if (this.binder.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onAdEnd(i, bundle);
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself and asInterface can skip the proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUiEngineUtil asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A same-process Stub is returned as it is, and its methods run without any parceling.
            // Any other binder, or a local interface of another type, gets a new proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IUiEngineUtil)) {
                return new UiEngineUtilProxy(iBinder);
            }
            return (IUiEngineUtil) queryLocalInterface;
        }

        public static IUiEngineUtil getDefaultImpl() {
            return UiEngineUtilProxy.defaultImpl;
        }

        public static boolean setDefaultImpl(IUiEngineUtil impl) {
            // The default can be set only once per process. A second call throws even when its
            // argument is null. A first call with null returns false and leaves the slot empty, so
            // a later call can still set it.
            if (UiEngineUtilProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                UiEngineUtilProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Decodes an incoming call by its code, runs the matching method, and writes the
         * no-exception marker and then any result into reply. Returning true tells Binder that the
         * code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean valid = true;
            Bundle bundle = null;
            // Transaction 7 skips this branch and is handled at the end of the method; every other
            // code, including the interface transaction, goes through this branch.
            if (code != TRANSACTION_onAdInit) {
                IObjectWrapper queryLocalInterface;
                IBinder iBinder;
                // 1598968902 is the interface transaction, answered with the descriptor
                if (code != 1598968902) {
                    switch (code) {
                        case 1:
                            // enforceInterface reads the token at the front of the parcel and
                            // checks it against DESCRIPTOR, so it must run before any argument is
                            // read.
                            data.enforceInterface(DESCRIPTOR);
                            if(data.readInt() != 0){
                                // The bundle is rebuilt only when the sender wrote a nonzero flag,
                                // and otherwise stays null. Only one case runs per call, so all
                                // cases share the single bundle variable.
                                bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                            }
                            List blackTptIdList = getBlackTptIdList(bundle);
                            reply.writeNoException();
                            // The list follows the marker, matching readException and then
                            // createStringArrayList in the proxy.
                            reply.writeStringList(blackTptIdList);
                            return true;
                        case 2:
                            data.enforceInterface(DESCRIPTOR);
                            String readString = data.readString();
                            if (data.readInt() != 0) {
                                bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                            }
                            downAd(readString, bundle);
                            reply.writeNoException();
                            return true;
                        case 3:
                            data.enforceInterface(DESCRIPTOR);
                            String templateId = data.readString();
                            int readInt = data.readInt();
                            if (data.readInt() != 0) {
                                bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                            }

                            boolean isTemplateIdValid = isTemplateIdValid(templateId, readInt, bundle);
                            reply.writeNoException();

                            if (!isTemplateIdValid) {
                                valid = false;
                            }
                            // The boolean goes out as 1 or 0: true becomes 1, which the proxy
                            // reads back as true.
                            reply.writeInt(valid ? 1 : 0);
                            return true;
                        case 4:
                            data.enforceInterface(DESCRIPTOR);
                            queryLocalInterface = getFeedBackView(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                            reply.writeNoException();
                            // A null view is sent as a null binder, which the proxy passes to
                            // IObjectWrapper.Stub.asInterface.
                            if (null != queryLocalInterface) {
                                iBinder = queryLocalInterface.asBinder();
                            }
                            else {
                                iBinder = null;
                            }
                            reply.writeStrongBinder(iBinder);
                            return true;
                        case TRANSACTION_pause /*5*/:
                            data.enforceInterface(DESCRIPTOR);
                            queryLocalInterface = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                            if (data.readInt() != 0) {
                                bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                            }
                            pause(queryLocalInterface, bundle);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_resume /*6*/:
                            data.enforceInterface(DESCRIPTOR);
                            queryLocalInterface = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                            if (data.readInt() != 0) {
                                bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                            }
                            resume(queryLocalInterface, bundle);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_onAdEnd /*8*/:
                            data.enforceInterface(DESCRIPTOR);
                            int endValue = data.readInt();
                            if (data.readInt() != 0) {
                                bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                            }
                            onAdEnd(endValue, bundle);
                            reply.writeNoException();
                            return true;
                        default:
                            // Codes other than 1 to 8 and the interface transaction are handed to
                            // Binder's own onTransact.
                            return super.onTransact(code, data, reply, flags);
                    }
                }
                // Unlike the method cases, no exception marker is written here, only the
                // descriptor string.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Transaction 7 is read as token, int, then bundle flag and bundle, the order onAdInit
            // in the proxy writes them.
            data.enforceInterface(DESCRIPTOR);
            int readInt = data.readInt();
            if (data.readInt() != 0) {
                bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
            }
            onAdInit(readInt, bundle);
            reply.writeNoException();
            return true;
        }
    }

    /**
     * Implementation that does nothing: methods without a result are empty, queries return null or
     * false, and asBinder returns null because no binder stands behind it.
     */
    class Default implements IUiEngineUtil {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public List<String> getBlackTptIdList(Bundle bundle) {
            return null;
        }

        @Override
        public void downAd(String str, Bundle bundle) {}

        @Override
        public boolean isTemplateIdValid(String str, int i, Bundle bundle) {
            // This implementation never reports a template id as valid.
            return false;
        }

        @Override
        public IObjectWrapper getFeedBackView(IObjectWrapper iObjectWrapper) {
            return null;
        }

        @Override
        public void pause(IObjectWrapper iObjectWrapper, Bundle bundle) {}

        @Override
        public void resume(IObjectWrapper iObjectWrapper, Bundle bundle) {}

        @Override
        public void onAdInit(int i, Bundle bundle) {}

        @Override
        public void onAdEnd(int i, Bundle bundle) {}
    }
}
