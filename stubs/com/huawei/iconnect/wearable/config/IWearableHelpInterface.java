// Stand-in for the maker's iConnect wearable SDK class com.huawei.iconnect.wearable.config.IWearableHelpInterface:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.iconnect.wearable.config;

public interface IWearableHelpInterface extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements IWearableHelpInterface {
        public static IWearableHelpInterface asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
