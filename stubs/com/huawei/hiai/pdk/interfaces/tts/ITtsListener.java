// Stand-in for the maker's HiAI TTS plugin AIDL listener ITtsListener: the app's binder callback for
// speech start and finish. The engine does not run here, so it is never called.
package com.huawei.hiai.pdk.interfaces.tts;

public interface ITtsListener extends android.os.IInterface {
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
