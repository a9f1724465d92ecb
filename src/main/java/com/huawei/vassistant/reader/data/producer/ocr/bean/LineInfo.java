/*
 * Gson bean for one recognized text line: its corner points, language type and text.
 * OcrReaderContent.parseOcrList reads only getValue.
 */
package com.huawei.vassistant.reader.data.producer.ocr.bean;

import java.util.List;

/**
 * line info
 *
 */
public class LineInfo {
    private List<CornerPoint> cornerPoints;

    private String languageType;

    private String value;

    public List<CornerPoint> getCornerPoints() {
        return cornerPoints;
    }

    public String getLanguageType() {
        return languageType;
    }

    public String getValue() {
        return value;
    }
}
