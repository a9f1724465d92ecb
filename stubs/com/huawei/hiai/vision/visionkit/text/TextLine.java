// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.text.TextLine:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.text;

public class TextLine {
    public <R> R getValue() {
        return null;
    }

    public <R> R getCornerPoints() {
        return null;
    }

    public <R> R getLineRect() {
        return null;
    }

    public java.util.List<com.huawei.hiai.vision.visionkit.text.TextElement> getElements() {
        return null;
    }
}
