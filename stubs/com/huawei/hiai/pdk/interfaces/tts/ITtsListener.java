// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.interfaces.tts.ITtsListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.interfaces.tts;

public interface ITtsListener extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements ITtsListener {
        public static ITtsListener asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void onSpeechStart(String p0) throws android.os.RemoteException;

    void onSpeechFinish(String p0) throws android.os.RemoteException;
}
