// Stand-in for the maker's audio device kit class com.huawei.accessory.ICommonAccessoryDevice:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.accessory;

public interface ICommonAccessoryDevice extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements ICommonAccessoryDevice {
        public static ICommonAccessoryDevice asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    android.os.Bundle commonOperation(String p0, android.os.Bundle p1) throws android.os.RemoteException;

    boolean registerListener(String p0, int p1, Object p2) throws android.os.RemoteException;

    boolean sendMessage(String p0, byte[] p1, int p2) throws android.os.RemoteException;
}
