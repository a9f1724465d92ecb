/*
 * Carries a photo selection result: gallery results read from the JSON key result, an image count,
 * and an image sequence held as a raw Gson JsonArray. Nothing here ties imageCount to the size of
 * either list; each field is set on its own.
 */
package com.huawei.vassistant.phoneaction.payload.contentsensor;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * SelectPhotos
 *
 */
public class SelectPhotos extends Payload {
    /**
     * Starts as an empty list with capacity one when built with new.
     */
    @SerializedName("result")
    private List<GalleryResult> galleryResults = new ArrayList<>(1);

    private int imageCount;

    private JsonArray imageSeq;

    public List<GalleryResult> getGalleryResults() {
        return galleryResults;
    }

    public int getImageCount() {
        return imageCount;
    }

    public JsonArray getImageSeq() {
        return imageSeq;
    }

    public void setGalleryResults(List<GalleryResult> galleryResults) {
        this.galleryResults = galleryResults;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setImageSeq(JsonArray imageSeq) {
        this.imageSeq = imageSeq;
    }
}
