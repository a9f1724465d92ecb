/*
 * Payload named Application in the System namespace that serializes a list of AppInfo under apps.
 * setApps stores the caller's list reference, so later changes to that list show up in the output.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.events;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.Payload;

import java.util.List;

/**
 * Application event
 *
 */
public class ApplicationEvent implements Payload {
    @SerializedName("apps")
    private List<AppInfo> apps;

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    @Override
    public String getName() {
        return "Application";
    }

    @Override
    public String getNameSpace() {
        return "System";
    }
}
