// Stand-in for the maker's framework binder interface android.contentsensor.IGrabNodeReceiver (before Android Q):
// the callback through which the content sensor service hands back a grabbed content node. A Stub receives the
// call (result code, result Bundle or null, user id) from the binder.
package android.contentsensor;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGrabNodeReceiver extends IInterface {
    void onNodeCallBack(int resultCode, Bundle resultData, int userId) throws RemoteException;

    abstract class Stub extends Binder implements IGrabNodeReceiver {
        private static final String DESCRIPTOR = "android.contentsensor.IGrabNodeReceiver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int resultCode = data.readInt();
            Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            onNodeCallBack(resultCode, resultData, data.readInt());
            return true;
        }
    }
}
