/*
 * Drives the running-light animation with a message loop. Each message with what 1 advances the
 * layout's light by one step, and then posts the next step 50 ms later for as long as the layout's
 * animating flag stays true.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.os.Handler;
import android.os.Message;

class RunningLightHandler extends Handler {
    private RunningLightLayout layout;

    RunningLightHandler(RunningLightLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        if (message.what == 1) {
            RunningLightLayout.stepAnimation(layout);
            // When animating is false no new message is posted, so the loop stops after this final
            // step.
            if (!RunningLightLayout.isAnimating(layout)) {
                return;
            }

            // Clearing any pending step before posting keeps at most one step queued, so the light
            // cannot speed up if extra messages arrive.
            RunningLightLayout.getAnimationHandler(layout).removeMessages(1);
            RunningLightLayout.getAnimationHandler(layout).sendEmptyMessageDelayed(1, 50);
        }
    }
}
