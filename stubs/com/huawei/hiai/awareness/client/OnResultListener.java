// Stand-in for the maker's HiAI awareness SDK class com.huawei.hiai.awareness.client.OnResultListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.awareness.client;

public interface OnResultListener extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements OnResultListener {
        public static OnResultListener asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
