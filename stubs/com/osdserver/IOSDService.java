// Stand-in for the OSD service interface class com.osdserver.IOSDService:
// the service is not available here; calls do nothing and report nothing.
package com.osdserver;

public interface IOSDService extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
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
