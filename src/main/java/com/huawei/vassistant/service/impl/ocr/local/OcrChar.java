package com.huawei.vassistant.service.impl.ocr.local;

/**
 * 本地OCR识别出的单个字符及其在行内的横向位置(左、中、右)
 */
public class OcrChar {
    private final String character;
    private final int left;
    private final int center;
    private final int right;

    public OcrChar(String character, int left, int center, int right) {
        this.character = character;
        this.left = left;
        this.center = center;
        this.right = right;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }
}
