package com.huawei.hiscenario;

import com.huawei.hiscenario.create.SceneCreateFragment;
import android.os.Handler;

/**
 * Releases what the create fragment holds when it is destroyed: pending messages of its handler,
 * its list state and its host.
 */
public class SceneCreateReleasable {
    private final SceneCreateFragment fragment;

    private final Handler handler;

    public SceneCreateReleasable(SceneCreateFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        fragment.createState = null;
        fragment.hostListener = null;
    }
}
