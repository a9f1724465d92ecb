// Stand-in for the maker's audio device kit class com.huawei.aamsdk.IAAMCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.aamsdk;

public interface IAAMCallback extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements IAAMCallback {
        public static IAAMCallback asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
