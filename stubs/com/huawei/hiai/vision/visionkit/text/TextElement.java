// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.text.TextElement:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.text;

public class TextElement {
    public boolean getElementRect() {
        return false;
    }

    public void getValue() {
    }
}
