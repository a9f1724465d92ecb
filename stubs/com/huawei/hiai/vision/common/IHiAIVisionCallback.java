// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.common.IHiAIVisionCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.common;

public interface IHiAIVisionCallback extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements IHiAIVisionCallback {
        public static IHiAIVisionCallback asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void onError(int p0) throws android.os.RemoteException;
}
