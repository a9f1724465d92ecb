/*
 * Extends CardBean with a label described by its text, an ARGB color string and a built-in
 * resource id. Each is set separately and stays null or 0 until its setter runs. The constructor
 * only forwards type and span size.
 */
package com.huawei.vassistant.commonservice.bean.search;

/**
 * description 视频与直播基类
 */
public class VideoCardBaseBean extends CardBean {
    /**
     * 标签颜色值
     */
    private String mLabelColorArgb;

    /**
     * 资源库内置的标签资源ID
     */
    private int mLabelResId;

    /**
     * 标签文字
     */
    private String mLabelText;

    public VideoCardBaseBean(int type, int spanSize) {
        super(type, spanSize);
    }

    public String getLabelColorArgb() {
        return mLabelColorArgb;
    }

    public int getLabelResId() {
        return mLabelResId;
    }

    public String getLabelText() {
        return mLabelText;
    }

    public void setLabelColorArgb(String labelColorArgb) {
        this.mLabelColorArgb = labelColorArgb;
    }

    public void setLabelResId(int labelResId) {
        this.mLabelResId = labelResId;
    }

    public void setLabelText(String labelText) {
        this.mLabelText = labelText;
    }

    @Override
    public String toString() {
        // Prints only the index, the title and the label text; the label color and resource id are
        // left out.
        return "VideoCardBaseBean{" +
                "mIndex='" + getIndex() + '\'' +
                ", mTitle='" + getTitle() + '\'' +
                "mLabelText='" + mLabelText + '\'' +
                '}';
    }
}
