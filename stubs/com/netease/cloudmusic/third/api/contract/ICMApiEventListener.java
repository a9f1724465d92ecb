// Stand-in for the NetEase Cloud Music SDK class com.netease.cloudmusic.third.api.contract.ICMApiEventListener:
// the service is not available here; calls do nothing and report nothing.
package com.netease.cloudmusic.third.api.contract;

public interface ICMApiEventListener extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements ICMApiEventListener {
        public static ICMApiEventListener asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
