/*
 * Payload carrying a contact list as a raw Gson JsonArray and page-turning info as a JsonObject.
 * Neither is checked or converted here, so the shape of each element is up to whoever reads it.
 */
package com.huawei.vassistant.commonservice.bean.videocall;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class VideoContactListPayload extends Payload {
    private JsonArray contactList;
    private JsonObject turnPageInfo;

    public JsonArray getContactList() {
        return this.contactList;
    }

    public JsonObject getTurnPageInfo() {
        return this.turnPageInfo;
    }

    public void setContactList(JsonArray contactList) {
        this.contactList = contactList;
    }

    public void setTurnPageInfo(JsonObject turnPageInfo) {
        this.turnPageInfo = turnPageInfo;
    }
}
