// Stand-in for the maker's subscription service class com.huawei.common.service.SubscribeDecisionListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.common.service;

public interface SubscribeDecisionListener extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements SubscribeDecisionListener {
        public static SubscribeDecisionListener asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
