/*
 * Gson-mapped body of a delete-data request, extending RequestBase and holding the delete events
 * under the JSON key "events".
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteDataRequest extends RequestBase {
    @SerializedName("events")
    private List<DeleteDataRequestEvent> mEvents;

    public List<DeleteDataRequestEvent> getEvents() {
        return mEvents;
    }

    public void setEvents(List<DeleteDataRequestEvent> events) {
        mEvents = events;
    }
}
