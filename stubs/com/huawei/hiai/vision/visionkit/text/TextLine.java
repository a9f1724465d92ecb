// Stand-in for the maker's HiAI vision SDK OCR result line: its text, rectangle, corner points and characters.
package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class TextLine {
    private String value;
    private Rect lineRect;
    private Point[] cornerPoints = new Point[0];
    private final List<TextElement> elements = new ArrayList<>();

    public String getValue() {
        return value;
    }

    public Rect getLineRect() {
        return lineRect;
    }

    public Point[] getCornerPoints() {
        return cornerPoints;
    }

    public List<TextElement> getElements() {
        return elements;
    }
}
