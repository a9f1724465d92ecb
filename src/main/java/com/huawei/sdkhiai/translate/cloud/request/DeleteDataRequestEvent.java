/*
 * Gson-mapped event for a delete-data request. It extends EventBean and carries one nested
 * EventPayload, serialized under "payload", which holds the package name and uuid the deletion
 * applies to. A DeleteDataRequest holds a list of these events under "events". The setters store
 * the given values as they are, with no checks for null or empty.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.BasePayload;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class DeleteDataRequestEvent extends EventBean {
    @SerializedName("payload")
    private EventPayload deleteDataPayload;

    public EventPayload getPayload() {
        return deleteDataPayload;
    }

    public void setPayload(EventPayload deleteDataPayload) {
        this.deleteDataPayload = deleteDataPayload;
    }

    public static class EventPayload extends BasePayload {
        @SerializedName("packageName")
        private String packageName;
        @SerializedName("uuid")
        private String uuid;

        public String getPackageName() {
            return packageName;
        }

        public String getUUID() {
            return uuid;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setUUID(String uuid) {
            this.uuid = uuid;
        }
    }

}
