/*
 * Holds one flag, read from the JSON key confirmRunCmd, saying whether running the command is
 * confirmed; it is false until set.
 */
package com.huawei.vassistant.phoneaction.payload.contentsensor;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * SimulatingCom
 *
 */
public class SimulatingCom extends Payload {
    @SerializedName("confirmRunCmd")
    private boolean isConfirmRunCmd;

    public boolean isConfirmRunCmd() {
        return isConfirmRunCmd;
    }

    public void setConfirmRunCmd(boolean confirmRunCmd) {
        isConfirmRunCmd = confirmRunCmd;
    }
}
