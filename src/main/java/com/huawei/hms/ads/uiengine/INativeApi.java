/*
 * Lets ad UI code report ad shows, video events, clicks, the end of an interaction and
 * download-button registrations, and ask two yes/no questions, all through a binder interface.
 * Callers get an implementation from Stub.asInterface, which returns a local Stub subclass as it
 * is and wraps a remote binder in NativeApiProxy. The proxy writes the arguments into a Parcel
 * under a numeric transaction code and reads back an exception marker and any boolean result. On
 * the receiving side, Stub.onTransact checks the interface token, reads the arguments in the same
 * order and calls the concrete method. A shared static fallback implementation covers calls the
 * remote side does not handle, and Default provides a version that does nothing.
 */
package com.huawei.hms.ads.uiengine;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.ads.dynamic.IObjectWrapper;

/**
 * Every method declares RemoteException because a call may go to another process. Implementations
 * are either Stub subclasses that do the work or proxies that forward it over a binder.
 */
public interface INativeApi extends IInterface {
    /**
     * Receiving-side base class. A concrete subclass implements the interface methods, and
     * incoming transactions reach them through onTransact, which decodes each call's arguments
     * before invoking the matching method.
     */
    abstract class Stub extends Binder implements INativeApi {
        /**
         * Each proxy call writes this string as its interface token, and onTransact checks it with
         * enforceInterface. asInterface also uses it as the key for finding a local object, so
         * both sides must use exactly the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.ads.uiengine.INativeApi";
        /**
         * Each code identifies one method on the wire. The proxy's transact call and the switch in
         * onTransact must use the same number for a method, for example 10 for downloadVideos.
         * Renumbering breaks calls between peers that use different numberings.
         */
        static final int TRANSACTION_downloadVideos = 10;
        static final int TRANSACTION_isHasReportShowEventDuringShowTime = 8;
        static final int TRANSACTION_onAdClick = 7;
        static final int TRANSACTION_onAdClickSixElementsBtn = 13;
        static final int TRANSACTION_onAdClickWithParam = 12;
        static final int TRANSACTION_onInteractEnd = 3;
        static final int TRANSACTION_onVideoSoundClick = 4;
        static final int TRANSACTION_ondislikeBtnClick = 6;
        static final int TRANSACTION_registerDownloadBtn = 9;
        static final int TRANSACTION_registerDownloadBtnWithParam = 11;
        static final int TRANSACTION_reportAdShowEvent = 1;
        static final int TRANSACTION_reportVideoEvent = 2;
        static final int TRANSACTION_reportVideoStartCostTime = 5;

        /**
         * Registers this object under DESCRIPTOR. Because of this, queryLocalInterface in
         * asInterface returns it directly to callers in the same process, and those calls skip
         * parceling entirely.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Client-side wrapper around a remote binder. Each method writes the interface token, then
         * its arguments, makes a blocking two-way transact call with flags 0, and rethrows any
         * exception the remote side reported in the reply.
         */
        public static class NativeApiProxy implements INativeApi {
            /**
             * Shared by all proxies and set only through Stub.setDefaultImpl. A proxy uses it only
             * when transact returns false and it is non-null.
             */
            public static INativeApi defaultImpl;
            /**
             * The binder that every call is sent through. asBinder also returns it.
             */
            private IBinder remote;

            @Override
            public boolean downloadVideos() throws RemoteException {
                boolean z = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The reply is read when the remote side handled the call or when no fallback
                    // is set. Only a false transact combined with a registered fallback sends the
                    // call to the local fallback instead.
                    if (this.remote.transact(10, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Booleans travel as ints. The stub writes 1 for true and 0 for false, and
                        // any nonzero value here becomes true.
                        if (_reply.readInt() != 0) {
                            z = true;
                        }
                        return z;
                    }
                    boolean downloadVideos = Stub.getDefaultImpl().downloadVideos();
                    return downloadVideos;
                } finally {
                    // Both parcels go back to the pool on every path, including when readException
                    // rethrows a failure reported by the remote side.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAdClick(IObjectWrapper clickView, int type) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null wrapper is sent as a null binder instead of failing at asBinder. The
                    // int written next is read back after it in case 7 of onTransact.
                    parcel.writeStrongBinder(clickView != null ? clickView.asBinder() : null);
                    parcel.writeInt(type);
                    if (this.remote.transact(7, parcel, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onAdClick(clickView, type);
                } finally {
                    _reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onAdClickSixElementsBtn(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(type);
                    // The single int is the whole payload. Case 13 of onTransact reads it back
                    // with one readInt.
                    if (this.remote.transact(13, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onAdClickSixElementsBtn(type);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAdClickWithParam(IObjectWrapper clickView, Bundle bundle) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeStrongBinder(clickView != null ? clickView.asBinder() : null);
                    // A presence flag comes before the bundle: 1 followed by the bundle's
                    // contents, or 0 alone for null. Case 12 of onTransact reads the flag to
                    // decide whether to rebuild a bundle or pass null.
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    if (this.remote.transact(12, parcel, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onAdClickWithParam(clickView, bundle);
                } finally {
                    _reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onInteractEnd(String contentId, long ext, long startTime, int width, int height) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Parcels carry no field names, so this order must match the reads in case 3
                    // of onTransact: one string, two longs, two ints. Swapping the two longs or
                    // the two ints would still transfer without error, but the values would arrive
                    // swapped.
                    parcel.writeString(contentId);
                    parcel.writeLong(ext);
                    parcel.writeLong(startTime);
                    parcel.writeInt(width);
                    parcel.writeInt(height);
                    if (this.remote.transact(3, parcel, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onInteractEnd(contentId, ext, startTime, width, height);
                } finally {
                    _reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onVideoSoundClick(boolean mute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // mute is encoded as 1 for true and 0 for false. Case 4 of onTransact treats
                    // any nonzero value as true.
                    int i = 0;
                    if (mute) {
                        i = 1;
                    }
                    _data.writeInt(i);
                    if (this.remote.transact(4, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onVideoSoundClick(mute);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerDownloadBtn(IObjectWrapper view, String deepLinkUrl) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The view goes as a binder and the link as a string after it, matching the
                    // read order in case 9 of onTransact.
                    parcel.writeStrongBinder(view != null ? view.asBinder() : null);
                    parcel.writeString(deepLinkUrl);
                    if (this.remote.transact(9, parcel, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().registerDownloadBtn(view, deepLinkUrl);
                } finally {
                    _reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void ondislikeBtnClick(IObjectWrapper reyclerView) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only the binder is written. A null wrapper arrives at case 6 as a null
                    // binder.
                    _data.writeStrongBinder(reyclerView != null ? reyclerView.asBinder() : null);
                    if (this.remote.transact(6, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().ondislikeBtnClick(reyclerView);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerDownloadBtnWithParam(IObjectWrapper view, String deepLinkUrl, Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(view != null ? view.asBinder() : null);
                    _data.writeString(deepLinkUrl);
                    // Uses the same presence-flag scheme as onAdClickWithParam, here for extra.
                    // Case 11 of onTransact reads the binder, then the string, then the flag, and
                    // only then the bundle.
                    if (extra != null) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.remote.transact(11, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().registerDownloadBtnWithParam(view, deepLinkUrl, extra);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportAdShowEvent(String contentId, int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The string comes before the int, and case 1 of onTransact reads them in that
                    // order.
                    _data.writeString(contentId);
                    _data.writeInt(position);
                    if (this.remote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().reportAdShowEvent(contentId, position);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportVideoEvent(String contentId, long startTime, long duration, int event, int repeatCount) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Has the same layout as onInteractEnd (a string, two longs, two ints) but is
                    // sent under code 2. Only the code separates the two calls, so their payloads
                    // must not be sent under each other's codes.
                    parcel.writeString(contentId);
                    parcel.writeLong(startTime);
                    parcel.writeLong(duration);
                    parcel.writeInt(event);
                    parcel.writeInt(repeatCount);
                    if (this.remote.transact(2, parcel, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().reportVideoEvent(contentId, startTime, duration, event, repeatCount);
                } finally {
                    _reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void reportVideoStartCostTime(long duration, long startTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // duration is written before startTime. Both are longs, so passing them in the
                    // wrong order would go unnoticed on the wire.
                    _data.writeLong(duration);
                    _data.writeLong(startTime);
                    if (this.remote.transact(5, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().reportVideoStartCostTime(duration, startTime);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Built by asInterface when no local implementation is registered under DESCRIPTOR.
             */
            public NativeApiProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the wrapped remote binder, so the proxy can be passed on as an ordinary
             * binder.
             */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isHasReportShowEventDuringShowTime() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Follows the same decision as downloadVideos. A handled call yields the int
                    // from the reply, and an unhandled call with a fallback set yields the
                    // fallback's answer.
                    if (this.remote.transact(8, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                        return _result;
                    }
                    boolean isHasReportShowEventDuringShowTime = Stub.getDefaultImpl().isHasReportShowEventDuringShowTime();
                    return isHasReportShowEventDuringShowTime;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. If queryLocalInterface finds an object that implements
         * this interface, that object is returned itself. Otherwise a new NativeApiProxy around
         * obj is returned, and each such call creates a fresh proxy.
         */
        public static INativeApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local interface of some other type also falls through to a proxy instead of being
            // cast.
            if (iin == null || !(iin instanceof INativeApi)) {
                return new NativeApiProxy(obj);
            }
            return (INativeApi) iin;
        }

        /**
         * A stub is its own binder, so passing it to another process hands out this object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // 1598968902 is IBinder.INTERFACE_TRANSACTION
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // Throws SecurityException before any argument is read if the parcel's
                        // token differs from DESCRIPTOR.
                        data.enforceInterface(descriptor);
                        reportAdShowEvent(data.readString(), data.readInt());
                        // Writes the no-exception marker that the proxy's readException consumes
                        // before it reads any result.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        reportVideoEvent(data.readString(), data.readLong(), data.readLong(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(descriptor);
                        onInteractEnd(data.readString(), data.readLong(), data.readLong(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface(descriptor);
                        // Any nonzero int counts as true, matching the 1 the proxy writes for
                        // mute.
                        onVideoSoundClick(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface(descriptor);
                        reportVideoStartCostTime(data.readLong(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface(descriptor);
                        // The binder is turned back into a wrapper interface, so the
                        // implementation never handles the raw binder.
                        ondislikeBtnClick(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface(descriptor);
                        onAdClick(IObjectWrapper.Stub.asInterface(data.readStrongBinder()), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface(descriptor);
                        boolean _result = isHasReportShowEventDuringShowTime();
                        reply.writeNoException();
                        // The result is written after the exception marker, matching the proxy's
                        // order of readException, then readInt.
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    case 9:
                        data.enforceInterface(descriptor);
                        registerDownloadBtn(IObjectWrapper.Stub.asInterface(data.readStrongBinder()), data.readString());
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface(descriptor);
                        boolean _result2 = downloadVideos();
                        reply.writeNoException();
                        reply.writeInt(_result2 ? 1 : 0);
                        return true;
                    case 11:
                        data.enforceInterface(descriptor);
                        IObjectWrapper _arg0 = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        // Stays null unless the presence flag written by the proxy is nonzero. In
                        // that case the bundle is rebuilt from the bytes that follow the flag.
                        Bundle _arg22 = null;
                        if (data.readInt() != 0) {
                            // The flag must be read before the bundle. Reading it in the wrong
                            // order would misalign every later read.
                            _arg22 = Bundle.CREATOR.createFromParcel(data);
                        }
                        registerDownloadBtnWithParam(_arg0, _arg1, _arg22);
                        reply.writeNoException();
                        return true;
                    case 12:
                        data.enforceInterface(descriptor);
                        IObjectWrapper _arg02 = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                        Bundle _arg12 = null;
                        if (data.readInt() != 0) {
                            _arg12 = Bundle.CREATOR.createFromParcel(data);
                        }
                        onAdClickWithParam(_arg02, _arg12);
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface(descriptor);
                        onAdClickSixElementsBtn(data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 13, other than the descriptor query, go to the base
                        // Binder class.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers the descriptor query by writing only the descriptor. No token is checked
                // and no implementation method is called.
                reply.writeString(descriptor);
                return true;
            }
        }

        /**
         * Returns the shared fallback, or null when none has been set.
         */
        public static INativeApi getDefaultImpl() {
            return NativeApiProxy.defaultImpl;
        }

        /**
         * Accepts a fallback only once. Any call after a fallback is set throws, whatever the
         * argument. A null argument while unset returns false and leaves the field unset, and a
         * non-null argument is stored and true is returned.
         */
        public static boolean setDefaultImpl(INativeApi impl) {
            if (NativeApiProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                NativeApiProxy.defaultImpl = impl;
                return true;
            }
        }
    }

    /**
     * Implementation that does nothing. Both queries answer false, every other method returns
     * without effect, and asBinder returns null, so there is no binder to send to another process.
     */
    class Default implements INativeApi {
        @Override
        public IBinder asBinder() {
            // Null here means this object cannot be written into a parcel as a binder.
            return null;
        }

        @Override
        public boolean downloadVideos() {
            // False is the neutral answer when no real implementation exists.
            return false;
        }

        @Override
        public boolean isHasReportShowEventDuringShowTime() {
            return false;
        }

        @Override
        public void onAdClick(IObjectWrapper iObjectWrapper, int i) {
        }

        @Override
        public void onAdClickSixElementsBtn(int i) {
        }

        @Override
        public void onAdClickWithParam(IObjectWrapper iObjectWrapper, Bundle bundle) {
        }

        @Override
        public void onInteractEnd(String str, long j, long j2, int i, int i2) {
        }

        @Override
        public void onVideoSoundClick(boolean z) {
        }

        @Override
        public void ondislikeBtnClick(IObjectWrapper iObjectWrapper) {
        }

        @Override
        public void registerDownloadBtn(IObjectWrapper iObjectWrapper, String str) {
        }

        @Override
        public void registerDownloadBtnWithParam(IObjectWrapper iObjectWrapper, String str, Bundle bundle) {
        }

        @Override
        public void reportAdShowEvent(String str, int i) {
        }

        @Override
        public void reportVideoEvent(String str, long j, long j2, int i, int i2) {
        }

        @Override
        public void reportVideoStartCostTime(long j, long j2) {
        }
    }

    /**
     * Over a binder, the answer comes back as an int in the reply. Default answers false.
     */
    boolean downloadVideos() throws RemoteException;

    /**
     * Uses the same int-encoded boolean reply as downloadVideos, under code 8. Default answers
     * false.
     */
    boolean isHasReportShowEventDuringShowTime() throws RemoteException;

    /**
     * The wrapper is sent as a binder with the int after it, under code 7.
     */
    void onAdClick(IObjectWrapper iObjectWrapper, int i) throws RemoteException;

    /**
     * Sends one int under code 13.
     */
    void onAdClickSixElementsBtn(int i) throws RemoteException;

    /**
     * The bundle may be null. A presence flag tells the receiving side which case applies.
     */
    void onAdClickWithParam(IObjectWrapper iObjectWrapper, Bundle bundle) throws RemoteException;

    /**
     * Sent under code 3 with the same field layout as reportVideoEvent.
     */
    void onInteractEnd(String str, long j, long j2, int i, int i2) throws RemoteException;

    /**
     * Sent as an int, 1 or 0, under code 4.
     */
    void onVideoSoundClick(boolean z) throws RemoteException;

    /**
     * Sends only the wrapper's binder, under code 6.
     */
    void ondislikeBtnClick(IObjectWrapper iObjectWrapper) throws RemoteException;

    /**
     * Sends the wrapper's binder and then the string, under code 9.
     */
    void registerDownloadBtn(IObjectWrapper iObjectWrapper, String str) throws RemoteException;

    /**
     * Like registerDownloadBtn plus an optional bundle with a presence flag, under code 11.
     */
    void registerDownloadBtnWithParam(IObjectWrapper iObjectWrapper, String str, Bundle bundle) throws RemoteException;

    /**
     * Sends the string and then the int, under code 1.
     */
    void reportAdShowEvent(String str, int i) throws RemoteException;

    /**
     * Sent under code 2 as a string, two longs and two ints.
     */
    void reportVideoEvent(String str, long j, long j2, int i, int i2) throws RemoteException;

    /**
     * Sends two longs in argument order under code 5.
     */
    void reportVideoStartCostTime(long j, long j2) throws RemoteException;
}
