/*
 * Defines the Binder interface a client uses to ask the assistant to run a skill and to read the
 * current tone type. triggerSkill sends an Option together with an ICommBaseCallback binder. The
 * receiving Stub turns that binder back into a callback through
 * ICommBaseCallback.Stub.asInterface, so the service can later call onStart and onFinish on the
 * client. The Option is written with a presence flag by the _Parcel helpers, which allows a null
 * option. queryToneType returns one int from the receiver.
 */
package com.huawei.vassistant.wisefunction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.vassistant.wisefunction.params.Option;

/**
 * Vassistant interface
 *
 */
public interface IVaSkilllInterface extends IInterface {
    String DESCRIPTOR = "com.huawei.vassistant.wisefunction.IVaSkilllInterface";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IVaSkilllInterface {
        /**
         * triggerSkill uses FIRST_CALL_TRANSACTION and queryToneType the code after it; Proxy and
         * Stub must share this numbering.
         */
        static final int TRANSACTION_queryToneType = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_triggerSkill = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.vassistant.wisefunction.IVaSkilllInterface
         * interface, generating a proxy if needed.
         */
        public static IVaSkilllInterface asInterface(IBinder obj) {
            // A null binder gives null instead of a proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets the real object and calls it directly; others get a
            // Proxy.
            if (((iin != null) && (iin instanceof IVaSkilllInterface))) {
                return ((IVaSkilllInterface) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                // Checks the interface token for user transactions only.
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_triggerSkill: {
                    Option _arg0;
                    // Reads the presence flag first; if it is 0, the option is null and
                    // Option.CREATOR is never called.
                    _arg0 = _Parcel.readParcelable(data, Option.CREATOR);
                    ICommBaseCallback _arg1;
                    // If the client sent a null callback, this reads a null binder and asInterface
                    // gives null.
                    _arg1 = ICommBaseCallback.Stub.asInterface(data.readStrongBinder());
                    this.triggerSkill(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryToneType: {
                    int _result = this.queryToneType();
                    // writeNoException comes before the result because Proxy calls readException
                    // before readInt; swapping the two would break the reply.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IVaSkilllInterface {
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

            /**
             * carry skill info or exec trigger confirm.
             *
             * @param callback callback
             */
            @Override
            public void triggerSkill(Option option, ICommBaseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a 1 and then the option's fields, or a single 0 when option is null.
                    _Parcel.writeParcelable(_data, option, 0);
                    // Sends the callback as a binder, so the receiver can call it back across
                    // processes.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(Stub.TRANSACTION_triggerSkill, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryToneType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_queryToneType, _data, _reply, 0);
                    _reply.readException();
                    // The tone value is read only after readException has confirmed that no remote
                    // exception was recorded.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Encodes a nullable Parcelable as an int flag followed by the object's body. For example, a
     * null option becomes the single int 0, and reading that 0 gives null again.
     */
    class _Parcel {
        public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> c)
        {
            return readNullableParcelable(parcel, c);
        }

        public static void writeParcelable(Parcel parcel, Parcelable p, int parcelableFlags)
        {
            writeNullableParcelable(parcel, p, parcelableFlags);
        }

        public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> c)
        {
            // Any nonzero flag counts as present, although the writer only ever writes 1.
            boolean hasValue = parcel.readInt() != 0;
            if (hasValue)
            {
                return c.createFromParcel(parcel);
            }
            else
            {
                return null;
            }
        }

        public static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T p, int parcelableFlags)
        {
            boolean hasValue = p != null;
            parcel.writeInt(hasValue ? 1 : 0);
            if (hasValue)
            {
                p.writeToParcel(parcel, parcelableFlags);
            }
        }

    }

    /**
     * Default implementation that does nothing.
     */
    class Default implements IVaSkilllInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int queryToneType() throws RemoteException {
            // Gives tone type 0 with no lookup.
            return 0;
        }

        @Override
        public void triggerSkill(Option option, ICommBaseCallback callback) throws RemoteException {
        }
    }

    int queryToneType() throws RemoteException;

    void triggerSkill(Option option, ICommBaseCallback callback) throws RemoteException;
}
