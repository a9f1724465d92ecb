// Stand-in for the NetEase Cloud Music SDK class com.netease.cloudmusic.third.api.contract.ICMApi:
// the service is not available here; calls do nothing and report nothing.
package com.netease.cloudmusic.third.api.contract;

public interface ICMApi extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements ICMApi {
        public static ICMApi asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void executeAsync(String p0, String p1, android.os.Bundle p2, Object p3) throws android.os.RemoteException;

    void registerEventListener(Object p0) throws android.os.RemoteException;

    void unregisterEventListener(Object p0) throws android.os.RemoteException;
}
