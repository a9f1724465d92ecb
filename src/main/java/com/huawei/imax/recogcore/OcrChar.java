/*
 * Holds one recognized character with its horizontal extent and bold value, built by OcrLine from
 * the position line; toString supplies the form logged by OcrLine.getTarget.
 */
package com.huawei.imax.recogcore;

public class OcrChar {
    public int mBold;
    public String mChar;
    public int mLeft;
    public int mRight;

    public OcrChar(String character, int left, int right, int bold) {
        this.mChar = character;
        this.mLeft = left;
        this.mRight = right;
        this.mBold = bold;
    }

    @Override
    public String toString() {
        return "[mChar=" + this.mChar + ", mLeft=" + this.mLeft + ", mRight=" + this.mRight + ", mBold=" + this.mBold + "]";
    }
}
