// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.text.Text:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.text;

public class Text {
    public static <R> R fromBundle(android.os.Bundle p0) {
        return null;
    }

    public void setText(com.huawei.hiai.vision.visionkit.text.Text p0) {
    }

    public <R> R getValue() {
        return null;
    }

    public <R> R getTextRect() {
        return null;
    }

    public java.util.List<com.huawei.hiai.vision.visionkit.text.TextBlock> getBlocks() {
        return null;
    }
}
