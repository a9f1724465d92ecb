/*
 * Holds up to three image variants, large, medium and small, each parsed from a child object of
 * the same name in the given JSON.
 */
package com.huawei.vassistant.commonbean.search;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;

/**
 * 图片信息
 */
public class ImageInfo {
    private static final String LARGE = "large";
    private static final String MEDIUM = "medium";
    private static final String SMALL = "small";
    private ImageInfoDetail large;
    private ImageInfoDetail medium;
    private ImageInfoDetail small;

    public ImageInfo(JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Each ImageInfoDetail is built even when its child lookup gives null, because that
        // constructor accepts null. So non-null JSON gives three non-null details, possibly with
        // null URLs, while null JSON leaves all three null.
        JsonObject largeChild = JsonUtil.getJsonObject(jsonObject, LARGE);
        large = new ImageInfoDetail(largeChild);
        JsonObject mediumChild = JsonUtil.getJsonObject(jsonObject, MEDIUM);
        medium = new ImageInfoDetail(mediumChild);
        JsonObject smallChild = JsonUtil.getJsonObject(jsonObject, SMALL);
        small = new ImageInfoDetail(smallChild);
    }

    public ImageInfoDetail getLarge() {
        return large;
    }

    public ImageInfoDetail getMedium() {
        return medium;
    }

    public ImageInfoDetail getSmall() {
        return small;
    }

    public void setLarge(ImageInfoDetail large) {
        this.large = large;
    }

    public void setMedium(ImageInfoDetail medium) {
        this.medium = medium;
    }

    public void setSmall(ImageInfoDetail small) {
        this.small = small;
    }
}
