/*
 * Turns a raw OCR result into an ordered list of OcrLine objects. Blocks are separated by a blank
 * line, and each block holds a result line followed by an optional position line. When hasHeader
 * is set, the first block also starts with one extra line. getText joins the texts of the parsed
 * lines, deciding spaces from the letters and geometry; getTarget collects each line's match
 * rectangle with its text.
 */
package com.huawei.imax.recogcore;

import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OcrString {
    public static final String BLANKLINE_SEPARATOR = "\n\n";
    public static final int IMAGE = 1;
    public static final String LINE_SEPARATOR = "\n";
    public static final double MAX_HORIZON_GAP = 3.0d;
    public static final double MAX_LINE_GAP = 1.5d;
    public static final String OCR_FEEL_TAG = "0";
    public static final int SECTION = 2;
    public static final String TAG = "OCRString";
    public static final int TEXT = 0;
    public static final int TEXT_LINE_NUMBER = 2;
    public List<OcrLine> mLineList;

    public OcrString(boolean hasHeader, String text1, String text2, Rect rect, String ocrResult, float scale) {
        // String.split drops trailing empty blocks, so a trailing blank line adds no OcrLine.
        String[] split = ocrResult.split(BLANKLINE_SEPARATOR);
        VaLog.debug(TAG, "lines.length = {}", Integer.valueOf(split.length));
        this.mLineList = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            String[] split2 = split[i].split(LINE_SEPARATOR);
            OcrLine ocrLine = null;
            if (hasHeader) {
                // The first block starts with an extra header line that is skipped.
                if (i == 0) {
                    // With the header, block 0 holds header, result line and position line, so
                    // three parts means positions are present.
                    if (split2.length == 3) {
                        ocrLine = new OcrLine(split2[1], split2[2]);
                    } else {
                        ocrLine = new OcrLine(split2[1], null);
                    }
                } else if (split2.length == 2) {
                    ocrLine = new OcrLine(split2[0], split2[1]);
                } else {
                    ocrLine = new OcrLine(split2[0], null);
                }
            } else if (split2.length == 2) {
                ocrLine = new OcrLine(split2[0], split2[1]);
            } else {
                ocrLine = new OcrLine(split2[0], null);
            }
            if (ocrLine != null) {
                this.mLineList.add(ocrLine);
            }
        }
    }

    /**
     * Returns whether a space follows line i. The last line gives false, and a next line with
     * empty or null text gives true. Otherwise, take a line with top 100 and bottom 120: the limit
     * is 30, so a next top of 160 (gap 40) gives true. Widths of 20 per character make a
     * horizontal gap of 60 or more give true.
     */
    private boolean needAppendSpace(List<OcrLine> list, int i) {
        if (list.size() <= i + 1) {
            return false;
        }
        OcrLine ocrLine = list.get(i);
        OcrLine ocrLine2 = list.get(i + 1);
        if (TextUtils.isEmpty(ocrLine2.mOcrString)) {
            return true;
        }
        int lineGap = ocrLine2.mTop - ocrLine.mBottom;
        double maxLineGap = ((double) (ocrLine.mBottom - ocrLine.mTop)) * MAX_LINE_GAP;
        int horizonGap = ocrLine2.mLeft - ocrLine.mRight;
        // Per-character width is truncated to an int; null text counts as 0.
        int charWidth = ocrLine.mOcrString == null ? 0 : (int) (((float) (ocrLine.mRight - ocrLine.mLeft)) / ((float) ocrLine.mOcrString.length()));
        int charWidth2 = (int) (((float) (ocrLine2.mRight - ocrLine2.mLeft)) / ((float) ocrLine2.mOcrString.length()));
        return lineGap >= maxLineGap || horizonGap >= Integer.max(charWidth, charWidth2) * MAX_HORIZON_GAP;
    }

    /**
     * Insertion order follows the line order. Android Rect compares by coordinates, so lines
     * sharing a rectangle, such as the empty one, keep only the later line's text.
     */
    public Map<Rect, String> getTarget(String target) {
        Map<Rect, String> linkedHashMap = new LinkedHashMap<>();
        int size = this.mLineList.size();
        for (int i = 0; i < size; i++) {
            OcrLine ocrLine = this.mLineList.get(i);
            Rect rect = ocrLine.getTarget(target);
            if (rect != null) {
                linkedHashMap.put(rect, ocrLine.mOcrString);
            }
        }
        return linkedHashMap;
    }

    /**
     * Lines with null text add nothing. A line ending in an ASCII letter always gets a trailing
     * space, so "Hello" then "World" gives "Hello World ".
     */
    public String getText() {
        StringBuffer stringBuffer = new StringBuffer();
        int size = this.mLineList.size();
        for (int i = 0; i < size; i++) {
            if (this.mLineList.get(i).mOcrString != null) {
                stringBuffer.append(this.mLineList.get(i).mOcrString);
                if (this.mLineList.get(i).mOcrString.matches(".*[a-zA-Z]$") || needAppendSpace(this.mLineList, i)) {
                    stringBuffer.append(" ");
                }
            }
        }
        return stringBuffer.toString();
    }
}
