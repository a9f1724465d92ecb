// Stand-in for the maker's HiAI vision SDK OCR result block: its text and lines.
package com.huawei.hiai.vision.visionkit.text;

import java.util.ArrayList;
import java.util.List;

public class TextBlock {
    private String value;
    private final List<TextLine> textLines = new ArrayList<>();

    public String getValue() {
        return value;
    }

    public List<TextLine> getTextLines() {
        return textLines;
    }
}
