/*
 * Binder interface for the caption service, laid out as standard AIDL code. Stub is the receiving
 * side: it decodes each transaction and dispatches it to one of the three abstract methods. Proxy
 * is the calling side: it marshals each method into a Parcel and sends it with a transaction code.
 * asInterface chooses between the local object and a Proxy, and Default is a no-op implementation.
 * _Parcel writes an Intent behind a 1/0 presence marker so that a null Intent can cross the
 * boundary. Proxy and Stub must agree on the codes 1 to 3, on the descriptor token and on the
 * order of fields.
 */
package com.huawei.vassistant.caption;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 字幕AIDL服务
 *
 */
public interface ICaptionService extends IInterface {

    /**
     * 接口描述符
     */
    String DESCRIPTOR = "com.huawei.vassistant.caption.ICaptionService";

    /**
     * 向服务端注册回调函数
     * @param callback 回调
     */
    public void registerCallback(com.huawei.vassistant.caption.ICaptionServiceCallback callback)
            throws android.os.RemoteException;

    /**
     * 服务端取消注册回调函数
     * @param callback 回调
     */
    public void unregisterCallback(com.huawei.vassistant.caption.ICaptionServiceCallback callback)
            throws android.os.RemoteException;

    /**
     * 接收事件
     * @param intent 意图
     */
    public void handleEvent(android.content.Intent intent)
            throws android.os.RemoteException;

    /**
     * 默认实现
     */
    class Default implements com.huawei.vassistant.caption.ICaptionService {
        /**
         * Every method of Default is a no-op, and asBinder gives null because no binder backs this
         * object.
         */
        @Override
        public void registerCallback(com.huawei.vassistant.caption.ICaptionServiceCallback callback)
                throws android.os.RemoteException {
        }

        @Override
        public void unregisterCallback(com.huawei.vassistant.caption.ICaptionServiceCallback callback)
                throws android.os.RemoteException {
        }

        @Override
        public void handleEvent(android.content.Intent intent)
                throws android.os.RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * 实现
     */
    public abstract class Stub extends android.os.Binder implements com.huawei.vassistant.caption.ICaptionService {
        /**
         * Codes 1 to 3 lie inside the FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION range, so
         * onTransact checks the interface token for each of them; Proxy sends the same constants.
         */
        static final int TRANSACTION_registerCallback = 1;

        static final int TRANSACTION_unregisterCallback = 2;

        static final int TRANSACTION_handleEvent = 3;

        /**
         * Registers this object as the local interface for DESCRIPTOR, which lets asInterface
         * return it directly inside the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 把ICaptionService对象关联到IBinder对象
         * 如果是同一进程中的对象，直接返回本地接口；
         * 否则使用Proxy对象。
         *
         * @param obj IBinder对象
         * @return ICaptionService对象
         */
        public static ICaptionService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy wrapped around nothing.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process and was attached under this
            // descriptor; calls then go straight to the object without any parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICaptionService))) {
                return ((ICaptionService) iin);
            }
            return new Proxy(obj);
        }

        /**
         * 获得根对象
         */
        @Override
        public android.os.IBinder asBinder() {
            // Stub is its own binder.
            return this;
        }

        /**
         * 根据不同的请求类型执行不同的操作
         */
        @Override
        public boolean onTransact(final int code, final android.os.Parcel data, final android.os.Parcel reply, final int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            // enforceInterface checks that the caller wrote the same DESCRIPTOR token first.
            // INTERFACE_TRANSACTION and other system codes fall outside the range and skip this
            // check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // Answers descriptor queries from the binder framework with DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                // The callback binder is wrapped back into an ICaptionServiceCallback, either
                // local or proxy, before the implementation sees it. writeNoException lets the
                // caller's readException return normally.
                case TRANSACTION_registerCallback:
                    registerCallback(com.huawei.vassistant.caption.ICaptionServiceCallback.Stub.asInterface(
                            data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(com.huawei.vassistant.caption.ICaptionServiceCallback.Stub.asInterface(
                            data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleEvent:
                    // Reads the 1/0 marker written by _Parcel.writeParcelable; a 0 marker delivers
                    // a null Intent to handleEvent.
                    handleEvent((android.content.Intent) _Parcel.readParcelable(data, android.content.Intent.CREATOR));
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements com.huawei.vassistant.caption.ICaptionService {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            /**
             * 获得根对象
             */
            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder given to the constructor, not this object.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 向服务端注册回调函数
             *
             * @param callback 回调函数
             */
            @Override
            public void registerCallback(com.huawei.vassistant.caption.ICaptionServiceCallback callback)
                    throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    // The token must come first because Stub.onTransact calls enforceInterface
                    // before it reads any arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongInterface writes the callback's binder, or a null binder when
                    // callback is null.
                    data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    // Flags 0 makes the call wait for the reply; readException rethrows any
                    // exception the remote side recorded in it.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * 服务端取消注册回调函数
             *
             * @param callback 回调函数
             */
            @Override
            public void unregisterCallback(com.huawei.vassistant.caption.ICaptionServiceCallback callback)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * 接收事件
             */
            @Override
            public void handleEvent(android.content.Intent intent) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The write order must match the read in onTransact: the marker int first,
                    // then the Intent fields.
                    _Parcel.writeParcelable(data, intent, 0);
                    mRemote.transact(Stub.TRANSACTION_handleEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Helpers that encode an optional Parcelable as an int marker followed by its fields.
     */
    class _Parcel {
        /**
         * 读取Parcel
         *
         * @param parcel  parcel
         * @param creator parcel
         * @return parcel
         */
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            // Delegates to readNullableParcelable; the raw Creator makes the result an untyped
            // Object that the caller casts.
            return readNullableParcelable(parcel, creator);
        }

        /**
         * 写入实体
         */
        public static void writeParcelable(Parcel parcel, Parcelable value, int flags) {
            writeNullableParcelable(parcel, value, flags);
        }

        /**
         * 读取实体
         */
        @SuppressWarnings("unchecked")
        public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            // Any non-zero marker means a value follows: marker 1 leads to createFromParcel, while
            // marker 0 returns null without reading further.
            if ((parcel.readInt() != 0)) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * 写入实体
         */
        public static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T value, int flags) {
            // Writes 1 followed by the value's fields, or only 0 for null, so the reader knows
            // whether to call the creator.
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
