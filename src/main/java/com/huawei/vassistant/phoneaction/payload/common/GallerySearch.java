/*
 * Payload pairing a JSONObject of gallery search parameters with a list of GalleryResponseBean
 * results.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.gallery.GalleryResponseBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class GallerySearch extends Payload {
    /**
     * This is an org.json object, unlike the Gson JsonObject used by other payloads in this
     * package, so it is read with org.json calls.
     */
    private JSONObject galleryParams;
    /**
     * Declared as ArrayList, so setResponses accepts only that type, not any List.
     */
    private ArrayList<GalleryResponseBean> responses;

    public JSONObject getGalleryParams() {
        return this.galleryParams;
    }

    public ArrayList<GalleryResponseBean> getResponses() {
        return this.responses;
    }

    public void setGalleryParams(JSONObject galleryParams) {
        this.galleryParams = galleryParams;
    }

    public void setResponses(ArrayList<GalleryResponseBean> responses) {
        this.responses = responses;
    }
}
