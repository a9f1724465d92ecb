// Stand-in for the maker's voice settings service interface class com.huawei.hivoice.ISettingsServiceCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hivoice;

public interface ISettingsServiceCallback extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements ISettingsServiceCallback {
        public static ISettingsServiceCallback asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
