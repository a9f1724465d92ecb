/*
 * Binder interface for acting on the views of a fetched process: clicks by point, text or
 * parameter, swipes, key events and image fetches. Stub decodes each transaction code into a call
 * on the local implementation, and Proxy encodes calls for a remote binder. The code numbers and
 * the argument order of each Stub branch must therefore match its Proxy method. Every call except
 * fetchImage returns an int, written after the exception header. fetchImage returns nothing; its
 * images arrive later through the ImageResultReceiver it passes along as a binder.
 */
package com.huawei.hwviewfetch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hwviewfetch.info.FetchImageParams;

/**
 * Binder interface through which the views of a fetched process are operated.
 */
public interface ThirdProcessCallback extends IInterface {
    int click(float xTarget, float yTarget) throws RemoteException;

    int clickMatchView(String text) throws RemoteException;

    void fetchImage(FetchImageParams params, ImageResultReceiver receiver) throws RemoteException;

    int keyEvent(int keyCode) throws RemoteException;

    int performClick(boolean isLongClick, String clickParam) throws RemoteException;

    int swipe(boolean isLeft, int distance) throws RemoteException;

    public static abstract class Stub extends Binder implements ThirdProcessCallback {
        private static final String DESCRIPTOR = "com.huawei.hwviewfetch.ThirdProcessCallback";
        /**
         * Numbers shared by both sides. Each Proxy method transacts with the same literal that its
         * Stub branch checks.
         */
        static final int TRANSACTION_click = 4;
        static final int TRANSACTION_clickMatchView = 3;
        static final int TRANSACTION_fetchImage = 1;
        static final int TRANSACTION_keyEvent = 6;
        static final int TRANSACTION_performClick = 2;
        static final int TRANSACTION_swipe = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the in-process object directly when one implements this interface; otherwise it
         * wraps the binder in a Proxy, and a null binder gives null.
         */
        public static ThirdProcessCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ThirdProcessCallback)) {
                return new Proxy(obj);
            }
            return (ThirdProcessCallback) iInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered with the descriptor string before any other check, and without reading an
            // interface token.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == 1) {
                // Stays null when the leading flag is 0, matching Proxy.fetchImage, which writes 0
                // for a null params.
                FetchImageParams params = null;
                data.enforceInterface("com.huawei.hwviewfetch.ThirdProcessCallback");
                if (data.readInt() != 0) {
                    params = FetchImageParams.CREATOR.createFromParcel(data);
                }
                // A null binder becomes a null receiver through asInterface.
                fetchImage(params, ImageResultReceiver.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.huawei.hwviewfetch.ThirdProcessCallback");
                // Read in the order Proxy writes them: a nonzero int as the long-click flag, then
                // the parameter string.
                int performClickResult = performClick(data.readInt() != 0, data.readString());
                reply.writeNoException();
                reply.writeInt(performClickResult);
                return true;
            } else if (code == 3) {
                data.enforceInterface("com.huawei.hwviewfetch.ThirdProcessCallback");
                int clickMatchViewResult = clickMatchView(data.readString());
                reply.writeNoException();
                reply.writeInt(clickMatchViewResult);
                return true;
            } else if (code == 4) {
                data.enforceInterface("com.huawei.hwviewfetch.ThirdProcessCallback");
                // Java evaluates arguments left to right, so the first float read is x and the
                // second y, matching the write order in Proxy.click.
                int clickResult = click(data.readFloat(), data.readFloat());
                reply.writeNoException();
                reply.writeInt(clickResult);
                return true;
            } else if (code == 5) {
                data.enforceInterface("com.huawei.hwviewfetch.ThirdProcessCallback");
                // A nonzero first int means left, and the second int is the distance.
                int swipeResult = swipe(data.readInt() != 0, data.readInt());
                reply.writeNoException();
                reply.writeInt(swipeResult);
                return true;
            } else if (code != 6) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface("com.huawei.hwviewfetch.ThirdProcessCallback");
                int keyEventResult = keyEvent(data.readInt());
                reply.writeNoException();
                reply.writeInt(keyEventResult);
                return true;
            }
        }

        /**
         * Client side. Every method obtains two parcels and recycles both in finally, even when
         * transact or readException throws.
         */
        public static class Proxy implements ThirdProcessCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hwviewfetch.ThirdProcessCallback
            public void fetchImage(FetchImageParams params, ImageResultReceiver receiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwviewfetch.ThirdProcessCallback");
                    // A leading 1 or 0 tells the stub whether a params object follows.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Sends the receiver's binder so the fetched process can call back into this
                    // one; a null receiver is sent as a null binder.
                    data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hwviewfetch.ThirdProcessCallback
            public int performClick(boolean isLongClick, String clickParam) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwviewfetch.ThirdProcessCallback");
                    // Booleans travel as 1 or 0.
                    data.writeInt(isLongClick ? 1 : 0);
                    data.writeString(clickParam);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // The int result is read only after readException has confirmed that the
                    // remote call did not fail.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hwviewfetch.ThirdProcessCallback
            public int clickMatchView(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwviewfetch.ThirdProcessCallback");
                    data.writeString(text);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hwviewfetch.ThirdProcessCallback
            public int click(float xTarget, float yTarget) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwviewfetch.ThirdProcessCallback");
                    // x is written before y, and the stub reads them back in that same order.
                    data.writeFloat(xTarget);
                    data.writeFloat(yTarget);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hwviewfetch.ThirdProcessCallback
            public int swipe(boolean isLeft, int distance) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwviewfetch.ThirdProcessCallback");
                    data.writeInt(isLeft ? 1 : 0);
                    data.writeInt(distance);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hwviewfetch.ThirdProcessCallback
            public int keyEvent(int keyCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwviewfetch.ThirdProcessCallback");
                    data.writeInt(keyCode);
                    // Flag 0 makes this a two-way call, so the thread waits for the remote int
                    // result.
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
