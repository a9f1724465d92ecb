/*
 * Payload that wraps an AsrOption under the key asrOption and reports the name ClientContext in
 * the System namespace. The option stays null unless setAsrOption runs, which buildContexts does
 * with both flags on.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.context;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.Payload;

/**
 * ClientContext
 *
 */
public class ClientContext implements Payload {
    @SerializedName("asrOption")
    private AsrOption asrOption;

    public void setAsrOption(AsrOption asrOption) {
        this.asrOption = asrOption;
    }

    @Override
    public String getName() {
        return "ClientContext";
    }

    @Override
    public String getNameSpace() {
        return "System";
    }
}
