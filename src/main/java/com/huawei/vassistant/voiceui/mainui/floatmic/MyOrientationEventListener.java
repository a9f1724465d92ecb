/*
 * Snaps raw orientation sensor angles to the nearest right angle and moves the floating window
 * when the snapped rotation changes. currentRotation keeps the last snapped value, so repeated
 * readings in the same band do nothing. At 270 the window is shifted right by the notch size.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.view.OrientationEventListener;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * MyOrientationEventListener
 */
public class MyOrientationEventListener extends OrientationEventListener {
    private static final String TAG = "MyOrientationEventListener";

    // current orientation angle
    public int currentRotation = 0;

    public MyOrientationEventListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int rotation = -1;
        // snap the angle to the nearest right angle; angles in between are ignored
        if (orientation > 350 || (orientation != ORIENTATION_UNKNOWN && orientation < 10)) {
            rotation = 0;
        }
        else if (orientation > 80 && orientation < 100) {
            rotation = 90;
        }
        else if (orientation > 170 && orientation < 190) {
            rotation = 180;
        }
        else if (orientation > 260 && orientation < 280) {
            rotation = 270;
        }
        else {
            return;
        }

        // currentRotation is updated before the window check, so a change seen while no window
        // exists is not applied later for the same angle.
        if (currentRotation != rotation) {
            currentRotation = rotation;
            VaLog.log(TAG, "onOrientationChanged:{}", rotation);
            if (BaseFloatWindowManager.getInstance().getWindowManager() == null
                || BaseFloatWindowManager.getInstance().getFloatWindowView() == null) {
                return;
            }

            // At 270 x takes element 1 of the notch size array and y is reset to 0. The other
            // rotations only reset x and leave y as it was.
            if (currentRotation == 270) {
                BaseFloatWindowManager.getInstance().getContentLayoutParams().x = VaUtils.getNotchSize()[1];
                BaseFloatWindowManager.getInstance().getContentLayoutParams().y = 0;
            } else {
                BaseFloatWindowManager.getInstance().getContentLayoutParams().x = 0;
            }
            BaseFloatWindowManager.getInstance().updateFloatView(BaseFloatWindowManager.getInstance().getFloatWindowView(),
                BaseFloatWindowManager.getInstance().getContentLayoutParams());
        }
    }
}
