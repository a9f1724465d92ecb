// Stand-in for the maker's HiAI vision SDK OCR result Text: the recognised text, its rectangle and
// its blocks. Only the vision engine fills these in, and it is not on this device; fromBundle keeps
// the "value" string of a result Bundle, with no blocks.
package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Rect;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Text {
    private String value;
    private Rect textRect;
    private List<TextBlock> blocks = new ArrayList<>();

    public static Text fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Text text = new Text();
        text.value = bundle.getString("value");
        return text;
    }

    public void setText(Text other) {
        if (other != null) {
            value = other.value;
            textRect = other.textRect;
            blocks = other.blocks;
        }
    }

    public String getValue() {
        return value;
    }

    public Rect getTextRect() {
        return textRect;
    }

    public List<TextBlock> getBlocks() {
        return blocks;
    }
}
