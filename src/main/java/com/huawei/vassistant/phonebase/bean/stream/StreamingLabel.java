/*
 * Holds whether a streaming label should show, its text, and the streaming text id it is tied to.
 */
package com.huawei.vassistant.phonebase.bean.stream;

/**
 * 流式标签
 *
 */
public class StreamingLabel {
    private boolean isNeedShow;
    private String labelText;
    private String streamingTextId;

    /**
     * One hidden, empty label shared by all callers; its setters still work, so changing it
     * changes every holder, and a visible label needs a fresh instance.
     */
    public static final StreamingLabel HIDE = new StreamingLabel(false, "", "");

    public StreamingLabel(boolean isNeedShow, String labelText, String streamingTextId) {
        this.isNeedShow = isNeedShow;
        this.labelText = labelText;
        this.streamingTextId = streamingTextId;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getStreamingTextId() {
        return streamingTextId;
    }

    public boolean isNeedShow() {
        return isNeedShow;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setNeedShow(boolean needShow) {
        isNeedShow = needShow;
    }

    public void setStreamingTextId(String streamingTextId) {
        this.streamingTextId = streamingTextId;
    }

}
