/*
 * Real-time request body for Gson: contexts and events lists of BaseInfo plus a session, added to
 * the fields inherited from BaseRequestBean.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.common.BaseRequestBean;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.session.RequestBodySession;

import java.util.List;

/**
 * 实时语音请求参数
 *
 */
public class RealTimeAsrRequestBean extends BaseRequestBean {
    /**
     * Each of these three fields stays null until its setter runs, and Gson by default omits null
     * fields from the JSON.
     */
    @SerializedName("contexts")
    private List<BaseInfo> contexts;

    @SerializedName("events")
    private List<BaseInfo> events;

    @SerializedName("session")
    private RequestBodySession session;

    public void setContexts(List<BaseInfo> contexts) {
        this.contexts = contexts;
    }

    public void setEvents(List<BaseInfo> events) {
        this.events = events;
    }

    public void setSession(RequestBodySession session) {
        this.session = session;
    }
}
