package io.noties.markwon.ext.imagewall.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Wrapper class for image wall data, including uiTemplate and image list.
 */
@Keep
public class ImageWallBean {
    /**
     * 图集数据内容列表.
     */
    private List<ImageWallInfo> data;

    /**
     * 图集多模态的模板名称
     */
    private String uiTemplate;

    /**
     * The list may be null when no data was set.
     */
    public List<ImageWallInfo> getData() {
        return data;
    }

    /**
     * This returns the template name exactly as set, and it may be null.
     */
    public String getUiTemplate() {
        return uiTemplate;
    }

    public void setData(List<ImageWallInfo> data) {
        this.data = data;
    }

    public void setUiTemplate(String uiTemplate) {
        this.uiTemplate = uiTemplate;
    }
}
