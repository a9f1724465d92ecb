/*
 * Parses one OCR result line into a bounding box, a type and, for type 0, the text and a
 * per-character position list. Parsing runs once in the constructor, so all public fields are
 * filled by the time it returns. The query methods read that parsed state: getTarget maps a
 * substring to a rectangle, getTouchOffset maps an x coordinate to a character index, isLineMatch
 * filters by size, and toPointJSON exports scaled corners. Ordering and equality also use
 * mDistance, which only setDistance assigns.
 */
package com.huawei.imax.recogcore;

import android.graphics.Rect;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrLine implements Comparable<OcrLine> {
    /**
     * Stride into the position array: character i uses indices 3i, 3i+1 and 3i+2.
     */
    public static final int NUM_OCR = 3;
    /**
     * Count of leading numeric fields; the text, when present, is the field at this index.
     */
    public static final int NUM_ORIGIN = 5;
    public static final String STR_SEPARATOR = "\t";
    public static final String TAG = "OcrLine";
    public int mBottom;
    public List<OcrChar> mCharList;
    public double mDistance;
    public int mLeft;
    public String mOcrString;
    public String mOriginPosLine;
    public String mOriginStrLine;
    public int mRight;
    public int mTop;
    public int mType;

    /**
     * originPosLine may be null, in which case no character list is built.
     */
    public OcrLine(String originStrLine, String originPosLine) {
        this.mOriginStrLine = originStrLine;
        this.mOriginPosLine = originPosLine;
        VaLog.debug(TAG, "mOriginStrLine = {}, mOriginPosLine = {}", this.mOriginStrLine, this.mOriginPosLine);
        parse();
    }

    private double getArea(OcrLine ocrLine) {
        return (double) ((ocrLine.mRight - ocrLine.mLeft) * (ocrLine.mBottom - ocrLine.mTop));
    }

    private void parse() {
        int i = 0;
        // With fewer than five fields no number is parsed, so bounds and type stay 0 and the line
        // is handled as type 0.
        String[] split = this.mOriginStrLine.split(STR_SEPARATOR);
        if (split != null) {
            if (split.length >= NUM_ORIGIN) {
                try {
                    this.mLeft = Integer.parseInt(split[0]);
                    this.mTop = Integer.parseInt(split[1]);
                    this.mRight = Integer.parseInt(split[2]);
                    this.mBottom = Integer.parseInt(split[3]);
                    this.mType = Integer.parseInt(split[4]);
                } catch (NumberFormatException e) {
                    VaLog.error(TAG, "Error parsing strArray ");
                }
            }
        }
        if (this.mType == 0) {
            // String.split drops trailing empty fields, so a line ending in a tab after the type
            // yields only five fields and an empty text.
            this.mOcrString = split.length > NUM_ORIGIN ? split[NUM_ORIGIN] : "";
            if (this.mOriginPosLine != null) {
                // Each character carries three values: left, right and bold.
                String[] split2 = this.mOriginPosLine.split(STR_SEPARATOR);
                // For "abc" the position line must hold exactly 9 values; any other count leaves
                // mCharList null, which getTarget and getTouchOffset read as having no character
                // data.
                if (split2.length == this.mOcrString.length() * NUM_OCR) {
                    this.mCharList = new ArrayList<>();
                    int length = this.mOcrString.length();
                    while (i < length) {
                        try {
                            this.mCharList.add(new OcrChar(this.mOcrString.substring(i, i + 1), Integer.parseInt(split2[i * NUM_OCR]), Integer.parseInt(split2[(i * NUM_OCR) + 1]), Integer.parseInt(split2[(i * NUM_OCR) + 2])));
                        } catch (NumberFormatException e2) {
                            VaLog.error(TAG, "Error parsing posArray ");
                        }
                        i++;
                    }
                }
            }
            return;
        }
        this.mOcrString = null;
    }

    @Override
    public boolean equals(Object obj) {
        // Strings are only checked when this object's value is non-null; mCharList takes no part
        // in the comparison.
        boolean isEqual = false;
        if (!(obj instanceof OcrLine)) {
            return false;
        }
        OcrLine ocrLine = (OcrLine) obj;
        if (this.mOcrString != null && !this.mOcrString.equals(ocrLine.mOcrString)) {
            return false;
        }
        if (this.mOriginStrLine != null && !this.mOriginStrLine.equals(ocrLine.mOriginStrLine)) {
            return false;
        }
        if (this.mOriginPosLine != null && !this.mOriginPosLine.equals(ocrLine.mOriginPosLine)) {
            return false;
        }
        if (ocrLine.mType == this.mType && ocrLine.mLeft == this.mLeft && ocrLine.mTop == this.mTop && ocrLine.mRight == this.mRight && ocrLine.mBottom == this.mBottom && Double.compare(this.mDistance, ocrLine.mDistance) == 0) {
            isEqual = true;
        }
        return isEqual;
    }

    /**
     * Finds the first case-insensitive match under the default locale and spans from the left of
     * its first character to the right of its last, using the line's own top and bottom. For
     * "Hello world" and target "WORLD", indexOf is 6 and the end index is 10. The method returns
     * null when there is no match or no character list.
     */
    public Rect getTarget(String target) {
        Rect rect;
        Locale locale = Locale.getDefault();
        if (!this.mOcrString.toLowerCase(locale).contains(target.toLowerCase(locale)) || this.mCharList == null) {
            rect = null;
        } else {
            int indexOf = this.mOcrString.toLowerCase(locale).indexOf(target.toLowerCase(locale));
            int length = (indexOf + target.length()) - 1;
            // An end index past the character list gives an empty rectangle instead of null.
            if (length < 0 || length >= this.mCharList.size()) {
                return new Rect(0, 0, 0, 0);
            }
            OcrChar ocrChar = this.mCharList.get(indexOf);
            OcrChar ocrChar2 = this.mCharList.get(length);
            VaLog.debug(TAG, "startChar={}, endChar={}", ocrChar, ocrChar2);
            rect = new Rect(ocrChar.mLeft, this.mTop, ocrChar2.mRight, this.mBottom);
        }
        return rect;
    }

    /**
     * Returns i when x lies between the left edges of characters i and i+1, both ends inclusive.
     * With lefts 10, 20 and 30, x=25 gives 1, x=20 gives 0, and x=35 gives -1. A point outside the
     * line box also gives -1.
     */
    public int getTouchOffset(int x, int y) {
        if (!(this.mCharList == null || x < this.mLeft || x > this.mRight || y < this.mTop || y > this.mBottom)) {
            for (int i = 0; i < this.mCharList.size() - 1; i++) {
                if (x >= this.mCharList.get(i).mLeft && x <= this.mCharList.get(i + 1).mLeft) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int hashCode() {
        int charListHash = 0;
        // Combines the text, the character list and both raw lines with the usual 31 multiplier,
        // treating null as 0.
        int hashCode = ((this.mOcrString == null ? 0 : this.mOcrString.hashCode()) + 31) * 31;
        if (this.mCharList != null) {
            charListHash = this.mCharList.hashCode();
        }
        hashCode = ((hashCode + charListHash) * 31) + (this.mOriginStrLine == null ? 0 : this.mOriginStrLine.hashCode());
        return (hashCode * 31) + (this.mOriginPosLine == null ? 0 : this.mOriginPosLine.hashCode());
    }

    /**
     * Type 1 is tested against minImageSize and every other type against minTextSize. Width and
     * height must both reach the limit, inclusively.
     */
    public boolean isLineMatch(int minImageSize, int minTextSize) {
        if (this.mType == 1) {
            if (this.mRight - this.mLeft >= minImageSize && this.mBottom - this.mTop >= minImageSize) {
                return true;
            }
            return false;
        } else if (this.mRight - this.mLeft >= minTextSize && this.mBottom - this.mTop >= minTextSize) {
            return true;
        } else {
            return false;
        }
    }

    public void setDistance(Double distance) {
        this.mDistance = distance.doubleValue();
    }

    /**
     * Produces {"point1":{x,y},"point2":{x,y}} for the top-left and bottom-right corners. Each
     * value is scaled and truncated toward zero, so mLeft 101 at scale 0.5 gives 50. On
     * JSONException the partly filled object is still returned.
     */
    public JSONObject toPointJSON(float scale) {
        JSONObject jSONObject = new JSONObject();
        try {
            JSONObject topLeft = new JSONObject();
            topLeft.put("x", (int) (((float) this.mLeft) * scale));
            topLeft.put("y", (int) (((float) this.mTop) * scale));
            JSONObject bottomRight = new JSONObject();
            bottomRight.put("x", (int) (((float) this.mRight) * scale));
            bottomRight.put("y", (int) (((float) this.mBottom) * scale));
            jSONObject.put("point1", topLeft);
            jSONObject.put("point2", bottomRight);
        } catch (JSONException e) {
            VaLog.error(TAG, "toPointJSON JSONException");
        }
        return jSONObject;
    }

    @Override
    public int compareTo(OcrLine ocrLine) {
        // Sorts by ascending mDistance, and equal distances put the larger area first. Distances
        // 2.0 and 5.0 order the 2.0 line first.
        return Double.compare(ocrLine.mDistance, this.mDistance) > 0 ? -1 : Double.compare(ocrLine.mDistance, this.mDistance) == 0 ? Double.compare(getArea(ocrLine), getArea(this)) : 1;
    }
}
