// Stand-in for the maker's HiAI awareness (context sensing) SDK: the app's binder callback receiving envelopes from
// the awareness service. The service does not run here, so it is never called.
package com.huawei.hiai.awareness.client;

public interface OnEnvelopeReceiver extends android.os.IInterface {
    void onReceive(AwarenessEnvelope envelope) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements OnEnvelopeReceiver {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
