/*
 * Gson-mapped delete-data response, extending ResponseBase. The "events" array is read into plain
 * EventBean objects, and a missing key leaves the list null.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

import java.util.List;

public class DeleteDataResponse extends ResponseBase {
    @SerializedName("events")
    private List<EventBean> mEvents;

    public List<EventBean> getEvents() {
        return mEvents;
    }

    public void setEvents(List<EventBean> events) {
        mEvents = events;
    }
}
