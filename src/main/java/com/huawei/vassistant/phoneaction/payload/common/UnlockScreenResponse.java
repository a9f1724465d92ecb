/*
 * Carries the result of an unlock attempt as four booleans: whether unlocking succeeded, plus
 * flags for fs activity, full duplex and half screen. Each is false until its setter runs, and the
 * setters simply overwrite them.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * UnlockScreenResponse
 *
 */
public class UnlockScreenResponse extends Payload {
    /**
     * With no SerializedName, Gson's default naming uses the field name isUnlockSuccess as the
     * JSON key.
     */
    private boolean isUnlockSuccess = false;

    private boolean isFromFsActivity = false;

    private boolean isFromFullDuplex = false;

    private boolean isHalfScreen = false;

    public boolean isFromFsActivity() {
        return isFromFsActivity;
    }

    public boolean isFromFullDuplex() {
        return isFromFullDuplex;
    }

    public boolean isHalfScreen() {
        return isHalfScreen;
    }

    public boolean isUnlockSuccess() {
        return isUnlockSuccess;
    }

    public void setFromFsActivity(boolean fromFsActivity) {
        isFromFsActivity = fromFsActivity;
    }

    public void setFromFullDuplex(boolean fromFullDuplex) {
        isFromFullDuplex = fromFullDuplex;
    }

    public void setHalfScreen(boolean halfScreen) {
        isHalfScreen = halfScreen;
    }

    public void setUnlockSuccess(boolean unlockSuccess) {
        isUnlockSuccess = unlockSuccess;
    }
}
