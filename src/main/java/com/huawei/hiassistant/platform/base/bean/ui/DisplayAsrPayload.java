package com.huawei.hiassistant.platform.base.bean.ui;

/**
 * 识别文本展示消息
 */
public class DisplayAsrPayload extends UiPayload {
    private boolean isAsrFinish;
    private String type;
    private long bg = -1L;
    private long ed = -1L;
    private String asrPreText;
    private String asrPrePinyin;

    public boolean isAsrFinish() {
        return isAsrFinish;
    }

    public void setAsrFinish(boolean isAsrFinish) {
        this.isAsrFinish = isAsrFinish;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getBg() {
        return bg;
    }

    public void setBg(long bg) {
        this.bg = bg;
    }

    public long getEd() {
        return ed;
    }

    public void setEd(long ed) {
        this.ed = ed;
    }

    public String getAsrPreText() {
        return asrPreText;
    }

    public void setAsrPreText(String asrPreText) {
        this.asrPreText = asrPreText;
    }

    public String getAsrPrePinyin() {
        return asrPrePinyin;
    }

    public void setAsrPrePinyin(String asrPrePinyin) {
        this.asrPrePinyin = asrPrePinyin;
    }

    public DisplayAsrPayload() {
    }

    public DisplayAsrPayload(boolean isAsrFinish, String type) {
        this.isAsrFinish = isAsrFinish;
        this.type = type;
    }
}
