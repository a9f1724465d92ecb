// Stand-in for the maker's HiAI vision SDK OCR result element (one character or word): text and rectangle.
package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Rect;

public class TextElement {
    private String value;
    private Rect elementRect;

    public String getValue() {
        return value;
    }

    public Rect getElementRect() {
        return elementRect;
    }
}
