// Stand-in for the maker's audio device kit class com.huawei.accessory.ICommonAccessoryDeviceListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.accessory;

public interface ICommonAccessoryDeviceListener extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements ICommonAccessoryDeviceListener {
        public static ICommonAccessoryDeviceListener asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
