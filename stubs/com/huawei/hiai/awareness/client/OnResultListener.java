// Stand-in for the maker's HiAI awareness (context sensing) SDK: the app's binder callback receiving the result of a
// request (see AwarenessManager, which reports "service not available" through it).
package com.huawei.hiai.awareness.client;

public interface OnResultListener extends android.os.IInterface {
    void onResult(AwarenessResult result) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements OnResultListener {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
