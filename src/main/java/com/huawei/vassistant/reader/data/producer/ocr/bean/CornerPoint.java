/*
 * Gson bean for one corner of a recognized text line, read from the JSON keys "x" and "y".
 */
package com.huawei.vassistant.reader.data.producer.ocr.bean;

import com.google.gson.annotations.SerializedName;

public class CornerPoint {
    @SerializedName("x")
    private int pointX;

    @SerializedName("y")
    private int pointY;

    public int getPointX() {
        return pointX;
    }

    public int getPointY() {
        return pointY;
    }
}
