package com.huawei.vassistant.phonebase.bean.greeting;

/**
 * 人脸检测结果: 人脸框的左上角和宽高, 单位像素
 */
public class FaceDetectResult {
    private final int left;

    private final int top;

    private final int width;

    private final int height;

    public FaceDetectResult(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
