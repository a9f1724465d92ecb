// Stand-in for the maker's HMS SDK class com.huawei.hms.ads.dynamic.IObjectWrapper:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hms.ads.dynamic;

public interface IObjectWrapper extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements IObjectWrapper {
        public static IObjectWrapper asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
