package com.huawei.hms.ads.uiengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder handle of a media player agent that IMultiMPlayingManager drives; passed by identity.
 */
public interface IMediaplayerAgent extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.ads.uiengine.IMediaplayerAgent";

    abstract class Stub extends Binder implements IMediaplayerAgent {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The agent object when it lives in this process; null otherwise.
         */
        public static IMediaplayerAgent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMediaplayerAgent ? (IMediaplayerAgent) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
