// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.text.TextBlock:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.text;

public class TextBlock {
    public <R> R getValue() {
        return null;
    }

    public java.util.List<com.huawei.hiai.vision.visionkit.text.TextLine> getTextLines() {
        return null;
    }
}
