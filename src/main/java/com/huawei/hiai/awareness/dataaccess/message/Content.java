package com.huawei.hiai.awareness.dataaccess.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The content part of a message: its version and its entries.
 */
public class Content {
    private String contentVersion;

    private List<ContentData> contentDatas = new ArrayList<>();

    public void setContentVersion(String contentVersion) {
        this.contentVersion = contentVersion;
    }

    public void setContentDatas(List<ContentData> contentDatas) {
        this.contentDatas = contentDatas == null ? new ArrayList<>() : contentDatas;
    }

    /**
     * The number of payload keys over all entries.
     */
    public int getContentKeySize() {
        int size = 0;
        for (ContentData contentData : contentDatas) {
            size += contentData.getPayloadSize();
        }
        return size;
    }

    /**
     * The content as JSON; "" if it cannot be built.
     */
    public String toJsonString() {
        try {
            JSONArray datas = new JSONArray();
            for (ContentData contentData : contentDatas) {
                datas.put(contentData.toJson());
            }
            return new JSONObject().putOpt("contentVersion", contentVersion).put("contentData", datas).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
