package com.huawei.hwviewfetch;

import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hwviewfetch.info.SharedImageInfo;
import com.huawei.hwviewfetch.info.ViewNodeInfo;

import java.util.List;

/**
 * Binder interface through which a fetched process hands its view tree, OCR captures and run times
 * back to the requester.
 */
public interface AttributesResultReceiver extends IInterface {
    void onFetchComplete(String packageName, String activityName, List<ViewNodeInfo> rootNode, Point point,
            ThirdProcessCallback callback) throws RemoteException;

    void onOcrCaptureDone(List<SharedImageInfo> list) throws RemoteException;

    void onRuntimeDone(String key, long costtime) throws RemoteException;

    public static abstract class Stub extends Binder implements AttributesResultReceiver {
        private static final String DESCRIPTOR = "com.huawei.hwviewfetch.AttributesResultReceiver";
        static final int TRANSACTION_onFetchComplete = 1;
        static final int TRANSACTION_onOcrCaptureDone = 2;
        static final int TRANSACTION_onRuntimeDone = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AttributesResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof AttributesResultReceiver)) {
                return new Proxy(obj);
            }
            return (AttributesResultReceiver) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onFetchComplete:
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    String activityName = data.readString();
                    List<ViewNodeInfo> rootNode = data.createTypedArrayList(ViewNodeInfo.CREATOR);
                    Point point = data.readInt() != 0 ? Point.CREATOR.createFromParcel(data) : null;
                    onFetchComplete(packageName, activityName, rootNode, point,
                            ThirdProcessCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onOcrCaptureDone:
                    data.enforceInterface(DESCRIPTOR);
                    onOcrCaptureDone(data.createTypedArrayList(SharedImageInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRuntimeDone:
                    data.enforceInterface(DESCRIPTOR);
                    onRuntimeDone(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements AttributesResultReceiver {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onFetchComplete(String packageName, String activityName, List<ViewNodeInfo> rootNode,
                    Point point, ThirdProcessCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                data.writeString(activityName);
                data.writeTypedList(rootNode);
                if (point != null) {
                    data.writeInt(1);
                    point.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_onFetchComplete, data);
            }

            @Override
            public void onOcrCaptureDone(List<SharedImageInfo> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeTypedList(list);
                call(TRANSACTION_onOcrCaptureDone, data);
            }

            @Override
            public void onRuntimeDone(String key, long costtime) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(key);
                data.writeLong(costtime);
                call(TRANSACTION_onRuntimeDone, data);
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    this.mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
