// Stand-in for the maker's audio device kit AIDL (binder) interface ICommonAccessoryDevice. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.accessory;

public interface ICommonAccessoryDevice extends android.os.IInterface {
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

    boolean registerListener(String address, int channelId, ICommonAccessoryDeviceListener listener)
        throws android.os.RemoteException;

    boolean sendMessage(String p0, byte[] p1, int p2) throws android.os.RemoteException;
}
