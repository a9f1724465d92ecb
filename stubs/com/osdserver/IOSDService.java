// Stand-in for the OSD service interface AIDL (binder) interface IOSDService. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.osdserver;

public interface IOSDService extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements IOSDService {
        public static IOSDService asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    int osdGetBright() throws android.os.RemoteException;

    int osdSetBright(int p0) throws android.os.RemoteException;

    int osdGetVolume() throws android.os.RemoteException;

    int osdSetVolume(int p0) throws android.os.RemoteException;
}
